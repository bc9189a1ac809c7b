/*
 * Stand-in for ly.kite.catalogue.CatalogueLoader (Kite print SDK): loads the print service's
 * catalogue. The stand-in builds it from CatalogueData and answers the consumer on the main
 * thread, as the real loader does once its request is done.
 */
package ly.kite.catalogue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CatalogueLoader {

    private static CatalogueLoader sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private CatalogueLoader() {
    }

    public static synchronized CatalogueLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CatalogueLoader();
        }
        return sInstance;
    }

    /**
     * Delivers the catalogue to the consumer; productIds null means every product, otherwise only
     * the listed ones. maxAgeMillis is the accepted age of a cached catalogue; the stand-in's data
     * is always fresh.
     */
    public void requestCatalogue(long maxAgeMillis, String[] productIds, ICatalogueConsumer consumer) {
        final List<String> wanted = productIds != null ? Arrays.asList(productIds) : null;
        final List<Product> products = new ArrayList<>();
        for (String[] row : CatalogueData.PRODUCTS) {
            if (wanted == null || wanted.contains(row[0])) {
                products.add(new Product(row[0], row[1]));
            }
        }
        final Catalogue catalogue = new Catalogue(products);
        mHandler.post(() -> consumer.onCatalogueSuccess(catalogue));
    }
}

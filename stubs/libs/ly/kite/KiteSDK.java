/*
 * Stand-in for ly.kite.KiteSDK (Kite print SDK, a print-ordering service).
 * startShoppingForProducts hands the order over to the print service; the stand-in shows nothing
 * and records each hand-off, which a run can read through getShoppingHandOffs().
 */
package ly.kite;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ly.kite.util.Asset;

public class KiteSDK {

    public enum DefaultEnvironment {
        LIVE
    }

    /** One call of startShoppingForProducts: the product ids asked for and the number of assets. */
    public static final class ShoppingHandOff {
        public final List<String> productIds;
        public final int assetCount;

        ShoppingHandOff(List<String> productIds, int assetCount) {
            this.productIds = productIds;
            this.assetCount = assetCount;
        }
    }

    private static final List<ShoppingHandOff> sShoppingHandOffs = Collections.synchronizedList(new ArrayList<>());
    private static KiteSDK sInstance;

    private final String mApiKey;
    private final DefaultEnvironment mEnvironment;

    private KiteSDK(String apiKey, DefaultEnvironment environment) {
        mApiKey = apiKey;
        mEnvironment = environment;
    }

    public static synchronized KiteSDK getInstance(Context context, String apiKey, DefaultEnvironment environment) {
        if (sInstance == null || !sInstance.mApiKey.equals(apiKey) || sInstance.mEnvironment != environment) {
            sInstance = new KiteSDK(apiKey, environment);
        }
        return sInstance;
    }

    public void startShoppingForProducts(Activity activity, ArrayList<Asset> assets, String... productIds) {
        sShoppingHandOffs.add(new ShoppingHandOff(Collections.unmodifiableList(Arrays.asList(productIds.clone())), assets.size()));
    }

    /** The hand-offs to the print service so far, oldest first (a live list; clear() resets it). */
    public static List<ShoppingHandOff> getShoppingHandOffs() {
        return sShoppingHandOffs;
    }
}

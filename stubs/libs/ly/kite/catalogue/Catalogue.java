/*
 * Stand-in for ly.kite.catalogue.Catalogue (Kite print SDK): the products the print service
 * offers.
 */
package ly.kite.catalogue;

import java.util.ArrayList;
import java.util.List;

public class Catalogue {

    private final List<Product> mProducts;

    Catalogue(List<Product> products) {
        mProducts = new ArrayList<>(products);
    }

    /** The product with this id, or null when the catalogue has none. */
    public Product findProductById(String productId) {
        for (Product product : mProducts) {
            if (product.getId().equals(productId)) {
                return product;
            }
        }
        return null;
    }
}

/*
 * Stand-in for ly.kite.catalogue.Product (Kite print SDK): one product of the print catalogue.
 */
package ly.kite.catalogue;

public class Product {

    private final String mId;
    private final String mName;

    Product(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    @Override
    public String toString() {
        return mName + " (" + mId + ")";
    }
}

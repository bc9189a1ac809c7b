/*
 * Stand-in for ly.kite.catalogue.ICatalogueConsumer (Kite print SDK): receives the result of a
 * catalogue request.
 */
package ly.kite.catalogue;

public interface ICatalogueConsumer {
    void onCatalogueSuccess(Catalogue catalogue);

    void onCatalogueCancelled();

    void onCatalogueError(Exception exception);
}

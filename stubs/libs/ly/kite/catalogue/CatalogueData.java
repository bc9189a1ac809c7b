/*
 * Data for the stand-in of the Kite print SDK: the print service's product list (id, name), as
 * the service would deliver it. It holds some of the ids the app maps its print products to, not
 * all of them (for example no "stickers_square", "s9_magnets_mini" or "s9_jigsaw"), so a look-up
 * can miss. Kept as a Java table because stubs/libs is a source root only (its non-Java files are
 * not put on the class path).
 */
package ly.kite.catalogue;

final class CatalogueData {

    static final String[][] PRODUCTS = {
            {"squares", "Squares"},
            {"square_magnets", "Square Magnets"},
            {"s9_squares", "Large Square Prints"},
            {"s9_squares_mini", "Medium Square Prints"},
            {"s9_magnets", "Large Photo Magnets"},
            {"s9_greetingcard", "Greeting Cards"},
            {"a3_poster", "A3 Poster"},
            {"photo_book_a5", "A5 Photo Book"},
            {"canvas_12x12", "Square Canvas 12x12"},
    };

    private CatalogueData() {
    }
}

/*
 * Stand-in for ly.kite.util.Asset (Kite print SDK): an image handed to the print service. The app
 * only passes an empty list of them, so the stand-in has no members.
 */
package ly.kite.util;

public class Asset {
}

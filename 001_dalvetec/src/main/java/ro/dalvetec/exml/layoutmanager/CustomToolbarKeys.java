package ro.dalvetec.exml.layoutmanager;

/**
 * The keys of the bars of the custom actions of the visual editor: 16 bars, named after the
 * letters a to p.
 */
public final class CustomToolbarKeys {

  /**
   * The key all the custom bars start with.
   */
  private static final String PREFIX = "Author_custom_actions";

  /**
   * The number of custom bars.
   */
  private static final int COUNT = 16;

  /**
   * Static access only.
   */
  private CustomToolbarKeys() {
  }

  /**
   * @param index The index of a custom bar, 0 to 15.
   * @return Its key.
   */
  public static String getToolbarKey(int index) {
    if (index < 0 || index >= COUNT) {
      throw new IllegalArgumentException("No custom toolbar " + index);
    }
    return PREFIX + "_" + (char) ('a' + index);
  }
}

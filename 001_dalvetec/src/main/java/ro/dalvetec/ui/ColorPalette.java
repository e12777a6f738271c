package ro.dalvetec.ui;

import ro.dalvetec.exml.view.graphics.Color;

/**
 * Color palette constants.
 */
public class ColorPalette {
  
  /**
   * Orange.
   */
  public static final int[] ORANGE = new int[] {240, 216, 168};
  /**
   * Light gray.
   */
  public static final int[] LIGHT_GRAY = new int[] {212, 212, 212};
  /**
   * Pale yellow.
   */
  public static final int[] PALE_YELLOW = new int[] {255, 255, 155};
  /**
   * Blue.
   */
  public static final int[] BLUE = new int[] {0, 102, 255};
  /**
   * Dark red.
   */
  public static final int[] DARK_RED = new int[] {178, 0, 0};
  /**
   * Teal.
   */
  public static final int[] TEAL = new int[] {0, 178, 178};
  /**
   * Lavender.
   */
  public static final int[] LAVENDER = new int[] {200, 205, 255};
  /**
   * Silver blue.
   */
  public static final int[] SILVER_BLUE = new int[] {231, 231, 242};
  /**
   * Translucent green.
   */
  public static final int[] TRANSLUCENT_GREEN = new int[] {115, 166, 55, 84};
  /**
   * Red.
   */
  public static final int[] RED = new int[] {255, 0, 0};
  /**
   * Mid gray.
   */
  public static final int[] MID_GRAY = new int[] {128, 128, 128};
  /**
   * Maroon.
   */
  public static final int[] MAROON = new int[] {161, 1, 1};
  /**
   * Light red.
   */
  public static final int[] LIGHT_RED = new int[] {255, 85, 85};
  /**
   * Cornflower.
   */
  public static final int[] CORNFLOWER = new int[] {100, 155, 225};
  /**
   * Gold.
   */
  public static final int[] GOLD = new int[] {250, 210, 50};
  /**
   * Green.
   */
  public static final int[] GREEN = new int[] {87, 176, 45};
  /**
   * Dark gray.
   */
  public static final int[] DARK_GRAY = new int[] {99, 99, 99};
 
  /**
   * Ivory.
   */
  public static final int[] IVORY = new int[] {255, 255, 230};
  /**
   * Black.
   */
  public static final int[] BLACK = new int[] {0, 0, 0};
  /**
   * Ice blue.
   */
  public static final int[] ICE_BLUE = new int[] {209, 237, 255};
  /**
   * Silver.
   */
  public static final int[] SILVER = new int[] {221, 221, 221};
  /**
   * Pale red.
   */
  public static final int[] PALE_RED = new int[] {255, 209, 209};
  /**
   * Pale green.
   */
  public static final int[] PALE_GREEN = new int[] {201, 226, 201};
  /**
   * Pale purple.
   */
  public static final int[] PALE_PURPLE = new int[] {206, 204, 247};
  /**
   * Yellow.
   */
  public static final int[] YELLOW = new int[] {255, 255, 0};
  
  /**
   * Charcoal.
   */
  public static final int[] CHARCOAL = new int[] {60, 60, 60};
  
  /**
   * Converts an RGB or RGBA array into a color.
   * 
   * @param rgb The RGB or RGBA values.
   * 
   * @return The Color instance.
   */
  public static Color toColor(int[] rgb) {
    // The array is passed as given. The constants above have three entries (RGB) or four (RGBA, as
    // in TRANSLUCENT_GREEN).
    return new Color(rgb);
  }
  
  /**
   * Converts an RGB or RGBA array into a string like: '51,102,255' or '50,100,150,200'.
   * 
   * @param rgb The RGB or RGBA values.
   * 
   * @return The RGB String (for transport).
   */
  public static String toRgbString(int[] rgb) {
    // Needs at least three entries; fewer throw ArrayIndexOutOfBoundsException. For example, {0,
    // 102, 255} gives "0,102,255".
    StringBuilder builder = new StringBuilder();
    builder.append(rgb[0]);
    builder.append(",");
    builder.append(rgb[1]);
    builder.append(",");
    builder.append(rgb[2]);
    // Alpha is written only for a four-entry array whose alpha is not 255. {115, 166, 55, 84}
    // gives "115,166,55,84", while {1, 2, 3, 255} gives "1,2,3".
    if (rgb.length == 4 && rgb[3] != 255) {
      // Opacity used
      builder.append(",");
      builder.append(rgb[3]);
    }
    return builder.toString();
  }
}

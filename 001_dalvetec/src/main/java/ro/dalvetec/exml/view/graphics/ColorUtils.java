package ro.dalvetec.exml.view.graphics;

/**
 * Writes colors as HTML values.
 */
public final class ColorUtils {

  /**
   * Static access only.
   */
  private ColorUtils() {
  }

  /**
   * @param rgb The red, green and blue components, 0 to 255.
   * @return The HTML hex value, such as <code>#0008ff</code>.
   */
  public static String toHexString(int[] rgb) {
    return ColorUtils3.toHexString(rgb);
  }
}

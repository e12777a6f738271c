package ro.dalvetec.exml.view.graphics;

import ro.dalvetec.basic.util.NumberFormatException;
import ro.dalvetec.exml.options.Options;

/**
 * Turns the colors kept in the options (<code>"red,green,blue[,alpha]"</code>) into AWT colors and
 * colors into HTML hex values.
 */
public final class ColorUtils2 {

  /**
   * Static access only.
   */
  private ColorUtils2() {
  }

  /**
   * @param value A color as <code>"red,green,blue[,alpha]"</code>.
   * @return The AWT color, or <code>null</code> when the value is empty or has another number of
   * components.
   * @throws NumberFormatException When a component is not a number.
   */
  public static java.awt.Color parseColorValue(String value) throws NumberFormatException {
    Color color = Color.parseColor(value).orElse(null);
    return color == null ? null : toAwt(color);
  }

  /**
   * @param key The key of a color option.
   * @return The AWT color of the option, black when it cannot be read.
   */
  public static java.awt.Color getOptionAwtColor(String key) {
    return toAwt(Color.decodeColor(Options.getInstance().getStringProperty(key)));
  }

  /**
   * @param rgb The red, green and blue components, 0 to 255.
   * @return The HTML hex value, such as <code>#0008ff</code>.
   */
  public static String toHexColor(int[] rgb) {
    return ColorUtils3.toHexString(rgb);
  }

  /**
   * @param color A color.
   * @return The same AWT color.
   */
  private static java.awt.Color toAwt(Color color) {
    return new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
  }
}

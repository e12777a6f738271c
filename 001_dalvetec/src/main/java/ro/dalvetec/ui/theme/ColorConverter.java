package ro.dalvetec.ui.theme;

import java.awt.Color;

/**
 * Converts the {R, G, B} colors of the palettes to AWT colors.
 */
public class ColorConverter {

  /**
   * Private constructor, static access only.
   */
  private ColorConverter() {
  }

  /**
   * Converts an {R, G, B} color.
   *
   * @param rgb The color, or <code>null</code>.
   * @return The AWT color, <code>null</code> for <code>null</code>.
   */
  public static Color toColor(int[] rgb) {
    return rgb == null ? null : ColorUtil.toColor(rgb);
  }
}

package ro.dalvetec.ecss.component.editor;

import java.awt.FontMetrics;

/**
 * Widths of the form controls, in columns of a font.
 */
public class FontWidthUtil {
  /**
   * The width of a number of columns, the unit of the form controls' <code>columns</code>
   * argument being the width of the <b>w</b> character.
   *
   * @param columns The number of columns.
   * @param fontMetrics The metrics of the font.
   * @return The width, in pixels.
   */
  public static int measureWidth(int columns, FontMetrics fontMetrics) {
    return columns * fontMetrics.charWidth('w');
  }
}

package ro.dalvetec.ecss.component.editor;

import java.awt.FontMetrics;

/**
 * The font width util.
 */
public class FontWidthUtil {
  /**
   * Measure width.
   */
  public static int measureWidth(int value, FontMetrics fontMetrics) {
    return 0;
  }
}

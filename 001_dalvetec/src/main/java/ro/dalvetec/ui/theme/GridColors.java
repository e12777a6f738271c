package ro.dalvetec.ui.theme;

/**
 * The default {R, G, B} colors of the grid editor: rows, selections and the column headers
 * (painted with gradients from a start to an end color), taken from the palette in use.
 */
public class GridColors {

  /**
   * Private constructor, static access only.
   */
  private GridColors() {
  }

  /**
   * @return The palette in use.
   */
  private static ThemeManager palette() {
    return ThemeManager.getInstance();
  }

  /**
   * @return The background of the rows not selected.
   */
  public static int[] getUnselectedRowColor() {
    return palette().getTextBackgroundColor();
  }

  /**
   * @return The background of the selected rows.
   */
  public static int[] getSelectedRowColor() {
    return ThemeManager.blendWithBackgroundColor(palette().getSelectionBackgroundColor(), 0.6f);
  }

  /**
   * @return The background of the current selected row.
   */
  public static int[] getCurrentSelectedRowColor() {
    return ThemeManager.blendWithBackgroundColor(palette().getSelectionBackgroundColor(), 0.4f);
  }

  /**
   * @return The selection background.
   */
  public static int[] getSelectionColor() {
    return ThemeManager.blendWithBackgroundColor(palette().getSelectionBackgroundColor(), 0.5f);
  }

  /**
   * @return The background of the current selection.
   */
  public static int[] getCurrentSelectionColor() {
    return palette().getSelectionBackgroundColor();
  }

  /**
   * @return The color of the grid borders.
   */
  public static int[] getBorderColor() {
    return palette().getBorderColor();
  }

  /**
   * @return The first start color of the column headers not selected.
   */
  public static int[] getUnselectedColumnStartColor1() {
    return palette().getControlBackgroundColor();
  }

  /**
   * @return The first end color of the column headers not selected.
   */
  public static int[] getUnselectedColumnEndColor1() {
    return ThemeManager.blendWithBackgroundColor(palette().getBorderColor(), 0.2f);
  }

  /**
   * @return The second start color of the column headers not selected.
   */
  public static int[] getUnselectedColumnStartColor2() {
    return ThemeManager.blendWithBackgroundColor(palette().getBorderColor(), 0.2f);
  }

  /**
   * @return The second end color of the column headers not selected.
   */
  public static int[] getUnselectedColumnEndColor2() {
    return palette().getControlBackgroundColor();
  }

  /**
   * @return The first start color of the selected column headers.
   */
  public static int[] getSelectedColumnStartColor1() {
    return ThemeManager.blendWithBackgroundColor(palette().getSelectionBackgroundColor(), 0.2f);
  }

  /**
   * @return The first end color of the selected column headers.
   */
  public static int[] getSelectedColumnEndColor1() {
    return ThemeManager.blendWithBackgroundColor(palette().getSelectionBackgroundColor(), 0.4f);
  }

  /**
   * @return The second start color of the selected column headers.
   */
  public static int[] getSelectedColumnStartColor2() {
    return ThemeManager.blendWithBackgroundColor(palette().getSelectionBackgroundColor(), 0.4f);
  }

  /**
   * @return The second end color of the selected column headers.
   */
  public static int[] getSelectedColumnEndColor2() {
    return ThemeManager.blendWithBackgroundColor(palette().getSelectionBackgroundColor(), 0.2f);
  }

  /**
   * @return The first start color of the current selected column header.
   */
  public static int[] getCurrentSelectedColumnStartColor1() {
    return ThemeManager.blendWithBackgroundColor(palette().getSelectionBackgroundColor(), 0.4f);
  }

  /**
   * @return The first end color of the current selected column header.
   */
  public static int[] getCurrentSelectedColumnEndColor1() {
    return ThemeManager.blendWithBackgroundColor(palette().getSelectionBackgroundColor(), 0.6f);
  }

  /**
   * @return The second start color of the current selected column header.
   */
  public static int[] getCurrentSelectedColumnStartColor2() {
    return ThemeManager.blendWithBackgroundColor(palette().getSelectionBackgroundColor(), 0.6f);
  }

  /**
   * @return The second end color of the current selected column header.
   */
  public static int[] getCurrentSelectedColumnEndColor2() {
    return ThemeManager.blendWithBackgroundColor(palette().getSelectionBackgroundColor(), 0.4f);
  }
}

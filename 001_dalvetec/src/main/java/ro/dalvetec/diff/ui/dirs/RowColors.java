package ro.dalvetec.diff.ui.dirs;

import java.awt.Color;

import ro.dalvetec.diff.ui.DiffPalette;

/**
 * The alternating row colors of the directory comparison table.
 */
public final class RowColors {

  /**
   * Utility class.
   */
  private RowColors() {
  }

  /**
   * @return The background of the even rows.
   */
  public static Color evenRowColor() {
    return DiffPalette.EVEN_ROW_BACKGROUND;
  }

  /**
   * @return The background of the odd rows.
   */
  public static Color oddRowColor() {
    return DiffPalette.ODD_ROW_BACKGROUND;
  }
}

package ro.dalvetec.diff.ui;

import java.awt.Color;

/**
 * The colors of the rows of the comparison tables.
 */
public final class DiffPalette {

  /** The background of the even rows. */
  public static final Color EVEN_ROW_BACKGROUND = Color.WHITE;

  /** The background of the odd rows. */
  public static final Color ODD_ROW_BACKGROUND = new Color(0xF2, 0xF5, 0xFA);

  /**
   * Constants only.
   */
  private DiffPalette() {
  }
}

package ro.dalvetec.ui.theme;

/**
 * The palette rgb.
 */
public enum PaletteRgb {
  /**
   * accent.
   */
  ACCENT,
  /**
   * accent dark.
   */
  ACCENT_DARK,
  /**
   * accent light.
   */
  ACCENT_LIGHT,
  /**
   * border.
   */
  BORDER,
  /**
   * border dark.
   */
  BORDER_DARK,
  /**
   * border light.
   */
  BORDER_LIGHT,
  /**
   * link.
   */
  LINK,
  /**
   * link visited.
   */
  LINK_VISITED,
  /**
   * selection.
   */
  SELECTION,
  /**
   * selection inactive.
   */
  SELECTION_INACTIVE,
  /**
   * selection light.
   */
  SELECTION_LIGHT,
  /**
   * shadow.
   */
  SHADOW;
}

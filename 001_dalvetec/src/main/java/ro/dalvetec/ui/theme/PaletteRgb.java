package ro.dalvetec.ui.theme;

/**
 * The {R, G, B} values of the accent, selection, border and link colors of the application.
 */
public interface PaletteRgb {

  /**
   * The accent color.
   */
  int[] ACCENT = {0, 120, 215};

  /**
   * A lighter accent color.
   */
  int[] ACCENT_LIGHT = {153, 201, 239};

  /**
   * A darker accent color.
   */
  int[] ACCENT_DARK = {0, 84, 153};

  /**
   * The selection background.
   */
  int[] SELECTION = {51, 153, 255};

  /**
   * A light selection background.
   */
  int[] SELECTION_LIGHT = {204, 232, 255};

  /**
   * The selection background of components without the focus.
   */
  int[] SELECTION_INACTIVE = {217, 217, 217};

  /**
   * The border color.
   */
  int[] BORDER = {172, 172, 172};

  /**
   * A light border color.
   */
  int[] BORDER_LIGHT = {218, 218, 218};

  /**
   * A dark border color.
   */
  int[] BORDER_DARK = {128, 128, 128};

  /**
   * The link color.
   */
  int[] LINK = {0, 102, 204};

  /**
   * The color of visited links.
   */
  int[] LINK_VISITED = {85, 26, 139};

  /**
   * The shadow color.
   */
  int[] SHADOW = {160, 160, 160};
}

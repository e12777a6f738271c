/*
 * Shared constants for colors and spacing that any implementing or importing class can use. As
 * interface fields they are implicitly public, static and final, and they are set once when the
 * interface is initialized. Several colors come from PaletteRgb constants, while others are given
 * as explicit components.
 */
package ro.dalvetec.ui.theme;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.exml.view.graphics.Color;

/**
 * Common colors of the App. 
 */
public interface ThemeColors {

  /**
   * The gap between the rows of tabs, also the size of the split pane dividers.
   */
  int TAB_ROW_GAP = 4;

  /**
   * Same components as PANEL_BACKGROUND, but kept as a separate constant.
   */
  Color CONTROL_BACKGROUND = new Color(240, 240, 240);
  Color ACCENT = new Color(PaletteRgb.ACCENT);
  Color ACCENT_LIGHT = new Color(PaletteRgb.ACCENT_LIGHT);
  Color ACCENT_DARK = new Color(PaletteRgb.ACCENT_DARK);
  Color SELECTION = new Color(PaletteRgb.SELECTION);
  Color SELECTION_LIGHT = new Color(PaletteRgb.SELECTION_LIGHT);
  Color SELECTION_INACTIVE = new Color(PaletteRgb.SELECTION_INACTIVE);
  Color DISABLED_FOREGROUND = new Color(160, 160, 160);
  Color BORDER = new Color(PaletteRgb.BORDER);
  Color BORDER_LIGHT = new Color(PaletteRgb.BORDER_LIGHT);
  Color BORDER_DARK = new Color(PaletteRgb.BORDER_DARK);
  Color WHITE = new Color(255, 255, 255);
  Color LIGHT_GRAY = new Color(238, 238, 238);
  Color LIGHT_ORANGE = new Color(255, 226, 174);
  Color BLACK = new Color(0, 0, 0);
  Color PANEL_BACKGROUND = new Color(240, 240, 240);
  Color FOREGROUND = new Color(0, 0, 0);
  Color HOVER_BACKGROUND = new Color(230, 230, 230);
  Color LINK = new Color(PaletteRgb.LINK);
  Color LINK_VISITED = new Color(PaletteRgb.LINK_VISITED);
  Color SHADOW = new Color(PaletteRgb.SHADOW);
  Color TEXT_FIELD_BORDER = new Color(171, 173, 179);
  /**
   * Fixed gap, unlike PLATFORM_GAP, which is evaluated once at class initialization from the
   * platform check.
   */
  int DEFAULT_GAP = 6;
  // The gap is larger on Windows.
  int PLATFORM_GAP = PlatformDetector.isWin() ? 7 : 4;
  Color LIGHT_BLUE = new Color(194, 217, 239);
  Color TRANSLUCENT_GRAY = new Color(33, 33, 33, 30);
  Color TRANSLUCENT_BLACK = new Color(0, 0, 0, 30);
}

package ro.dalvetec.ui;

import java.awt.Color;

import ro.dalvetec.ui.theme.ThemeManager;

/**
 * Holds theme colors for UI components.
 */
public class ThemeColors {
  
  /**
   * The default background.
   */
  public static final Color defaultBackground = toColor(ColorPalette.TEAL);
  
  /**
   * The default border.
   */
  public static final Color defaultBorder = toColor(ColorPalette.DARK_RED);
  
  /**
   * The default foreground.
   */
  public static final Color defaultForeground = toColor(ColorPalette.LAVENDER);
  
  /**
   * The accent background color.
   */
  public static final Color accentColor = toColor(ColorPalette.SILVER_BLUE);

  /**
   * A green highlight color.
   */
  public static final Color highlightColor = toColor(ColorPalette.TRANSLUCENT_GREEN);

  /**
   * Translucent white color.
   */
  public static final Color translucentLight = new Color(230, 230, 220, 100);
  
  /**
   * Subdued half-translucent white color.
   */
  public static final Color translucentDark = new Color(230, 230, 220, 20);
  
  /**
   * The selection color.
   */
  public static final Color selectionColor = toColor(ColorPalette.MAROON);

  /**
   * Color used to highlight an error.
   */
  public static final Color errorColor = toColor(ColorPalette.LIGHT_RED);
  
  /**
   * Color used to highlight a warning
   */
  public static final Color warningColor = toColor(ColorPalette.GOLD);

  /**
   * Color used to highlight information 
   */
  public static final Color infoColor = toColor(ColorPalette.CORNFLOWER);
  
  /**
   * The disabled color.
   */
  public static final Color disabledColor = toColor(ColorPalette.GREEN);
  
  /**
   * The border color for light theme.
   */
  public static final Color borderLight = toColor(ColorPalette.DARK_GRAY);
  
  /**
   * Info background.
   */
  public static final Color infoBackground;
  
  /**
   * Info foreground.
   */
  public static final Color infoForeground;
  
  static {
    // The theme manager is asked once, when the class loads, so a later theme change does not
    // update these colors.
    infoBackground = toColor(ThemeManager.getInstance().getInfoBackgroundColor());
    infoForeground = toColor(ThemeManager.getInstance().getInfoForegroundColor());
  }
  
  /**
   * Create a color from its components.
   *  
   * @param components The RGB or RGBA components.
   * 
   * @return The corresponding color.
   */
  private static Color toColor(int[] components) {
    Color toReturn = null;
    // Exactly three entries give an opaque color. Any other length is read as RGBA, so an array
    // shorter than four throws ArrayIndexOutOfBoundsException and extra entries are ignored.
    // Values outside 0-255 make Color throw IllegalArgumentException.
    if (components.length == 3) {
      toReturn = new Color(components[0], components[1], components[2]);
    } else {
      toReturn = new Color(components[0], components[1], components[2], components[3]);
    }
    
    return toReturn;
  }
}

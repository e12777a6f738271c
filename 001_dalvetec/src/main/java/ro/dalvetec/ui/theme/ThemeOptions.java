package ro.dalvetec.ui.theme;

import ro.dalvetec.exml.view.graphics.Color;

/**
 * The theme settings of the palette in use (see {@link ThemeManager#getInstance()}).
 */
public class ThemeOptions {

  /**
   * The shared instance.
   */
  private static final ThemeOptions instance = new ThemeOptions();

  /**
   * Private constructor, use {@link #getInstance()}.
   */
  private ThemeOptions() {
  }

  /**
   * @return The shared instance.
   */
  public static ThemeOptions getInstance() {
    return instance;
  }

  /**
   * @return <code>true</code> for a high contrast theme.
   */
  public boolean isHighContrastTheme() {
    return ThemeManager.getInstance().isHighContrastTheme();
  }

  /**
   * @return The background of the selection of components without the focus.
   */
  public Color getInactiveSelectionBgColor() {
    return new Color(ThemeManager.getInstance().getInactiveSelectionBgColor());
  }
}

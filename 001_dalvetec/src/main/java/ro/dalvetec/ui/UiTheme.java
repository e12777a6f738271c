package ro.dalvetec.ui;

import ro.dalvetec.ui.theme.Theme;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * A theme of the user interface, known by its name.
 */
public class UiTheme {

  /**
   * The name of the theme, <code>null</code> for the default theme of the look and feel.
   */
  private final String name;

  /**
   * Constructor.
   *
   * @param name The name of the theme, <code>null</code> for the default theme.
   */
  public UiTheme(String name) {
    this.name = name;
  }

  /**
   * @return The theme applied now.
   */
  public static UiTheme getCurrent() {
    Theme t = ThemeManager.getCurrentTheme();
    return new UiTheme(t == null ? null : t.getName());
  }

  /**
   * @return The name of the theme, <code>null</code> for the default theme.
   */
  public String getName() {
    return name;
  }
}

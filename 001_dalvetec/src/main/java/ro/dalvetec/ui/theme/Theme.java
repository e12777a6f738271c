package ro.dalvetec.ui.theme;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ro.dalvetec.exml.view.graphics.Color;

/**
 * A theme of the user interface, known by its name, with its color scheme. The themes that the
 * application can apply are registered by name; the default theme of the look and feel has no
 * color scheme and is not registered.
 */
public class Theme {

  /**
   * The name of the UI default that tells the painters a high contrast theme is used.
   */
  public static final String highContrast = "Theme.highContrast";

  /**
   * The name of the UI default that holds the painter of the theme.
   */
  public static final String painter = "Theme.painter";

  /**
   * The registered themes, by name.
   */
  private static final Map<String, Theme> themes = new ConcurrentHashMap<>();

  /**
   * The name of the theme.
   */
  private final String name;

  /**
   * The colors of the theme.
   */
  private final ColorScheme colorScheme;

  /**
   * Constructor.
   *
   * @param name The name of the theme.
   * @param colorScheme The colors of the theme.
   */
  public Theme(String name, ColorScheme colorScheme) {
    this.name = name;
    this.colorScheme = colorScheme;
  }

  /**
   * Registers a theme, so that it can be applied by its name.
   *
   * @param theme The theme.
   */
  public static void register(Theme theme) {
    themes.put(theme.getName(), theme);
  }

  /**
   * Finds a registered theme.
   *
   * @param name The name of the theme.
   * @return The theme, <code>null</code> when no theme of that name is registered.
   */
  public static Theme forName(String name) {
    return name == null ? null : themes.get(name);
  }

  /**
   * @return The name of the theme.
   */
  public String getName() {
    return name;
  }

  /**
   * @return The colors of the theme.
   */
  public ColorScheme getColorScheme() {
    return colorScheme;
  }

  /**
   * @return <code>true</code> for a dark theme.
   */
  public boolean isDark() {
    return colorScheme.isDark();
  }

  /**
   * @return The background of buttons, {R, G, B}.
   */
  public int[] getButtonBackground() {
    return rgb(colorScheme.getControlBackground());
  }

  /**
   * @return The background of filled buttons, {R, G, B}.
   */
  public int[] getFilledBackground() {
    return rgb(colorScheme.getAccentColor());
  }

  /**
   * @return The background of disabled components, {R, G, B}.
   */
  public int[] getDisabledBackground() {
    return rgb(ColorScheme.mix(colorScheme.getBackground(), colorScheme.getDisabledForeground(), 0.8f));
  }

  /**
   * @return The background of the selection of components that do not have the focus, {R, G, B}.
   */
  public int[] getInactiveSelectionBackground() {
    return rgb(colorScheme.getInactiveSelectionBackground());
  }

  /**
   * @return The color of arrows, {R, G, B}.
   */
  public int[] getArrowColor() {
    return rgb(colorScheme.getArrowColor());
  }

  /**
   * @return The color of the arrows of disabled buttons, {R, G, B}.
   */
  public int[] getDisabledArrowColor() {
    return rgb(colorScheme.getDisabledForeground());
  }

  /**
   * Gives the {R, G, B} components of a color.
   */
  private static int[] rgb(Color c) {
    return new int[] {c.getRed(), c.getGreen(), c.getBlue()};
  }
}

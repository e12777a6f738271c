package ro.dalvetec.ui.theme;

import ro.dalvetec.exml.view.graphics.Color;

/**
 * The colors of a theme, by their role in the user interface. A few base colors are given; the
 * others are taken from them (dividers have the border color, disabled text is halfway between
 * the foreground and the background...).
 */
public class ColorScheme {

  /**
   * The name of the scheme.
   */
  private final String name;

  /**
   * <code>true</code> for a dark scheme.
   */
  private final boolean dark;

  /**
   * The background of windows and panels.
   */
  private final Color background;

  /**
   * The foreground of windows and panels.
   */
  private final Color foreground;

  /**
   * The background of text components.
   */
  private final Color textBackground;

  /**
   * The background of selections.
   */
  private final Color selectionBackground;

  /**
   * The foreground of selections.
   */
  private final Color selectionForeground;

  /**
   * The color of borders.
   */
  private final Color border;

  /**
   * The accent color.
   */
  private final Color accent;

  /**
   * Constructor.
   *
   * @param name The name of the scheme.
   * @param dark <code>true</code> for a dark scheme.
   * @param background The background of windows and panels.
   * @param foreground The foreground of windows and panels.
   * @param textBackground The background of text components.
   * @param selectionBackground The background of selections.
   * @param selectionForeground The foreground of selections.
   * @param border The color of borders.
   * @param accent The accent color.
   */
  public ColorScheme(String name, boolean dark, Color background, Color foreground,
      Color textBackground, Color selectionBackground, Color selectionForeground, Color border,
      Color accent) {
    this.name = name;
    this.dark = dark;
    this.background = background;
    this.foreground = foreground;
    this.textBackground = textBackground;
    this.selectionBackground = selectionBackground;
    this.selectionForeground = selectionForeground;
    this.border = border;
    this.accent = accent;
  }

  /**
   * @return The name of the scheme.
   */
  public String getName() {
    return name;
  }

  /**
   * @return <code>true</code> for a dark scheme.
   */
  public boolean isDark() {
    return dark;
  }

  /**
   * @return <code>true</code> for a light scheme.
   */
  public boolean isLightScheme() {
    return !dark;
  }

  /**
   * @return <code>true</code> for a light scheme.
   */
  public boolean isLightTheme() {
    return !dark;
  }

  /**
   * @return The background of windows and panels.
   */
  public Color getBackground() {
    return background;
  }

  /**
   * @return The foreground of windows and panels.
   */
  public Color getForeground() {
    return foreground;
  }

  /**
   * @return The background of text components.
   */
  public Color getTextBackground() {
    return textBackground;
  }

  /**
   * @return The background of selections.
   */
  public Color getSelectionBackground() {
    return selectionBackground;
  }

  /**
   * @return The foreground of selections.
   */
  public Color getSelectionForeground() {
    return selectionForeground;
  }

  /**
   * @return The color of borders.
   */
  public Color getBorderColor() {
    return border;
  }

  /**
   * @return The accent color.
   */
  public Color getAccentColor() {
    return accent;
  }

  /**
   * @return The background of windows and panels.
   */
  public Color getBackgroundColor() {
    return background;
  }

  /**
   * @return The background of windows and panels.
   */
  public Color getControlBackground() {
    return background;
  }

  /**
   * @return The background of windows and panels.
   */
  public Color getMenuBackground() {
    return background;
  }

  /**
   * @return The background of windows and panels.
   */
  public Color getTitleBackground() {
    return background;
  }

  /**
   * @return The foreground of windows and panels.
   */
  public Color getForegroundColor() {
    return foreground;
  }

  /**
   * @return The foreground of windows and panels.
   */
  public Color getTitleForeground() {
    return foreground;
  }

  /**
   * @return The foreground of windows and panels.
   */
  public Color getArrowColor() {
    return foreground;
  }

  /**
   * @return The background of text components.
   */
  public Color getTextComponentsBackground() {
    return textBackground;
  }

  /**
   * @return The background of selections.
   */
  public Color getMenuSelectionBackground() {
    return selectionBackground;
  }

  /**
   * @return The accent color.
   */
  public Color getPrimaryColor() {
    return accent;
  }

  /**
   * @return The accent color.
   */
  public Color getLinkForeground() {
    return accent;
  }

  /**
   * @return The color of borders.
   */
  public Color getDividerColor() {
    return border;
  }

  /**
   * @return The color of borders.
   */
  public Color getSeparatorColor() {
    return border;
  }

  /**
   * @return The color of borders.
   */
  public Color getGridColor() {
    return border;
  }

  /**
   * @return The color of borders.
   */
  public Color getViewTabsBorderColor() {
    return border;
  }

  /**
   * @return The foreground of disabled components: halfway between the foreground and the
   * background.
   */
  public Color getDisabledForeground() {
    return mix(foreground, background, 0.5f);
  }

  /**
   * @return The foreground of inactive components.
   */
  public Color getInactiveForeground() {
    return getDisabledForeground();
  }

  /**
   * @return The background of the selection of components that do not have the focus.
   */
  public Color getInactiveSelectionBackground() {
    return mix(selectionBackground, background, 0.5f);
  }

  /**
   * @return The color of shadows: the border color taken towards black.
   */
  public Color getShadowColor() {
    return mix(border, Color.COLOR_BLACK, 0.7f);
  }

  /**
   * @return The color of the arrows of dark buttons.
   */
  public Color getDarkArrowColor() {
    return mix(foreground, Color.COLOR_BLACK, 0.5f);
  }

  /**
   * @return The color of parameters in error.
   */
  public Color getErroneousParameterColor() {
    return dark ? new Color(255, 110, 110) : Color.COLOR_RED_DARKER;
  }

  /**
   * Mixes two colors.
   *
   * @param a The first color.
   * @param b The second color.
   * @param weightOfA How much of the first color, from 0 to 1.
   * @return The mix.
   */
  static Color mix(Color a, Color b, float weightOfA) {
    if (a == null || b == null) {
      return a != null ? a : b;
    }
    float w = weightOfA;
    return new Color(
        Math.round(a.getRed() * w + b.getRed() * (1 - w)),
        Math.round(a.getGreen() * w + b.getGreen() * (1 - w)),
        Math.round(a.getBlue() * w + b.getBlue() * (1 - w)));
  }
}

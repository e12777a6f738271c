package ro.dalvetec.ui.theme;

import ro.dalvetec.ui.UiTheme;

/**
 * Tells which theme the user interface uses: the default theme of the look and feel or a theme
 * of the application (which has a color scheme), dark or light, high contrast or not.
 */
public class ThemeUtil {

  /**
   * The shared instance, for the callers that ask for one.
   */
  private static final ThemeUtil instance = new ThemeUtil();

  /**
   * Private constructor, static access only.
   */
  private ThemeUtil() {
  }

  /**
   * @return The shared instance.
   */
  public static ThemeUtil getInstance() {
    return instance;
  }

  /**
   * @return The color scheme of the theme applied, <code>null</code> for the default theme.
   */
  public static ColorScheme getColorScheme() {
    Theme theme = ThemeManager.getCurrentTheme();
    return theme == null ? null : theme.getColorScheme();
  }

  /**
   * @return <code>true</code> when the default theme of the look and feel is used.
   */
  public static boolean isDefaultTheme() {
    return ThemeManager.isDefaultTheme();
  }

  /**
   * @return <code>true</code> when a theme of the application is applied.
   */
  public static boolean isCustomTheme() {
    return !ThemeManager.isDefaultTheme();
  }

  /**
   * @return <code>true</code> when a theme of the application is applied.
   */
  public static boolean isThemeActive() {
    return !ThemeManager.isDefaultTheme();
  }

  /**
   * @return <code>true</code> when the look and feel of the platform is used with its own colors.
   */
  public static boolean isPlatformTheme() {
    return ThemeManager.isDefaultTheme() && ThemeManager.isNativeTheme();
  }

  /**
   * @return <code>true</code> for a dark theme.
   */
  public static boolean isDarkTheme() {
    ColorScheme cs = getColorScheme();
    return cs != null ? cs.isDark() : ThemeManager.getInstance().isDarkTheme();
  }

  /**
   * @return <code>true</code> for a light theme.
   */
  public static boolean isLightTheme() {
    return !isDarkTheme();
  }

  /**
   * @return <code>true</code> for a high contrast theme of the platform.
   */
  public static boolean isHighContrast() {
    return ThemeManager.getInstance().isHighContrastTheme();
  }

  /**
   * @return <code>true</code> for a high contrast theme of the platform.
   */
  public static boolean isHighContrastMode() {
    return isHighContrast();
  }

  /**
   * @return <code>true</code> for a high contrast theme of the platform.
   */
  public static boolean isHighContrastTheme() {
    return isHighContrast();
  }

  /**
   * @return <code>true</code> when the application may paint with the high contrast colors of the
   * platform: in high contrast mode, with the default theme.
   */
  public static boolean isHighContrastAllowed() {
    return isHighContrast() && isDefaultTheme();
  }

  /**
   * @return <code>true</code> when the colors of the look and feel are kept: the default theme,
   * out of high contrast.
   */
  public static boolean keepsDefaultColors() {
    return isDefaultTheme() && !isHighContrast();
  }

  /**
   * @return <code>true</code> when the scheme colors are used for components painted by the
   * application: with a theme of the application, or in high contrast.
   */
  public static boolean isSchemeColorsEnabled() {
    return !keepsDefaultColors();
  }

  /**
   * @return <code>true</code> when the information colors (tool tips, banners) come from the theme.
   */
  public static boolean usesThemeInfoColors() {
    return !keepsDefaultColors();
  }

  /**
   * @return <code>true</code> when text components keep the background of the look and feel.
   */
  public static boolean usesDefaultBackground() {
    return keepsDefaultColors();
  }

  /**
   * @return <code>true</code> when text components keep the foreground of the look and feel.
   */
  public static boolean usesDefaultForeground() {
    return keepsDefaultColors();
  }

  /**
   * @return <code>true</code> when the views are shown as tabs with borders of the theme.
   */
  public static boolean isViewTabsTheme() {
    return !isDefaultTheme();
  }

  /**
   * @return <code>true</code> when the views of the theme have borders.
   */
  public static boolean hasViewTabsBorder() {
    return isViewTabsTheme();
  }

  /**
   * @return <code>true</code> when the borders of fields are painted by the theme.
   */
  public static boolean isBorderCustomizationEnabled() {
    return !isDefaultTheme() || isHighContrast();
  }

  /**
   * @return <code>true</code> when the theme paints opaque components.
   */
  public static boolean isOpaqueTheme() {
    return !isDefaultTheme();
  }

  /**
   * @return <code>true</code> when the flat look of the application's own themes is used.
   */
  public static boolean isNewUXAvailableAndUsed() {
    return !isDefaultTheme();
  }

  /**
   * Applies a theme.
   *
   * @param theme The theme, <code>null</code> does nothing.
   */
  public static void applyTheme(UiTheme theme) {
    if (theme != null) {
      ThemeManager.applyTheme(theme.getName(), true);
    }
  }
}

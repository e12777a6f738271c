package ro.dalvetec.ui.theme;

import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.statics.StaticComponentsRegistry;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.exml.workspace.api.util.ColorTheme;

/**
 * Component that provides color scheme for current look-and-feel theme.
 */
public abstract class ThemeManager implements RgbPalette, ColorTheme {
  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(ThemeManager.class.getName());

  /**
   * Gets the singleton instance in this JVM.
   *
   * @return The registered instance, if any. When there is no theme color provider registered and
   * the application provider cannot be loaded, an instance of DefaultThemeColorProvider is returned.
   */
  public static ThemeManager getInstance() {
    // The registry entry holds the provider. Only the first call, or the first call after
    // setInstance(null), runs the lookup below.
    ThemeManager instance = (ThemeManager) StaticComponentsRegistry.get(
        "THEME_COLOR_PROVIDER"
        );

    if (instance == null) {
      try {
        // Try to use the theme color provider from the application
        Class<?> OxyColorProver = Class.forName("ro.dalvetec.ui.theme.SAThemeColorProvider");
        // The provider class is loaded by name at runtime. Any failure, such as the class being
        // absent or a failed cast, falls through to the default provider.
        instance = (ThemeManager) OxyColorProver.newInstance();
      } catch (Exception e) {
        // The error is logged unless the environment variable checked here equals "true". In that
        // case the failure passes silently.
        if (!"true".equals(System.getenv("com.valtevik.dita.ot.process"))) {
          // Otherwise the class wasn't available or couldn't be used.
          log.error(e.getMessage(), e);
        }
      }

      if (instance == null) {
        // No other provider available. Use the default provider.
        instance = new DefaultThemeColorProvider();
      }

      // The provider is registered even when it is the fallback, so later calls skip the
      // reflective lookup.
      StaticComponentsRegistry.register("THEME_COLOR_PROVIDER", instance);
    }

    return instance;
  }

  /**
   * The theme applied, <code>null</code> for the default theme of the look and feel.
   */
  private static Theme currentTheme;

  /**
   * <code>true</code> to refresh all the windows when the next theme is applied.
   */
  private static boolean forceRefresh;

  /**
   * @return <code>true</code> when the default theme of the look and feel is used.
   */
  public static boolean isDefaultTheme() {
    return currentTheme == null;
  }

  /**
   * @return <code>true</code> when the look and feel is the one of the platform.
   */
  public static boolean isNativeTheme() {
    return UIManager.getLookAndFeel() != null
        && UIManager.getLookAndFeel().getClass().getName().equals(UIManager.getSystemLookAndFeelClassName());
  }

  /**
   * @return The theme applied, <code>null</code> for the default theme of the look and feel.
   */
  public static Theme getCurrentTheme() {
    return currentTheme;
  }

  /**
   * Tells if the look and feel differs from the one saved with a theme.
   *
   * @param oldLookAndFeel The class name of the look and feel saved, or <code>null</code>.
   * @param theme The name of the theme saved.
   * @return <code>true</code> if a look and feel was saved and another one is used now.
   */
  public static boolean isLookAndFeelChanged(String oldLookAndFeel, String theme) {
    return oldLookAndFeel != null && UIManager.getLookAndFeel() != null
        && !oldLookAndFeel.equals(UIManager.getLookAndFeel().getClass().getName());
  }

  /**
   * @param refresh <code>true</code> to refresh all the windows when the next theme is applied.
   */
  public static void setForceRefresh(boolean refresh) {
    forceRefresh = refresh;
  }

  /**
   * @param theme The name of a theme.
   * @return <code>true</code> if a theme of that name can be applied.
   */
  public static boolean isThemeSet(String theme) {
    return Theme.forName(theme) != null;
  }

  /**
   * Applies a theme: its colors become the defaults of the look and feel. A name that is not
   * registered goes back to the default theme.
   *
   * @param theme The name of the theme.
   * @param refresh <code>true</code> to refresh the windows shown.
   */
  public static void applyTheme(String theme, boolean refresh) {
    currentTheme = Theme.forName(theme);
    if (currentTheme != null) {
      ThemeUIDefaults.applyTheme(UIManager.getDefaults(), currentTheme.getColorScheme());
    }
    if (refresh || forceRefresh) {
      forceRefresh = false;
      for (Window w : Window.getWindows()) {
        SwingUtilities.updateComponentTreeUI(w);
      }
    }
  }

  /**
   * @return <code>true</code> for a high contrast theme; none by default.
   */
  public boolean isHighContrastTheme() {
    return false;
  }

  /**
   * @return <code>true</code> for a dark theme; none by default.
   */
  public boolean isDarkTheme() {
    return false;
  }

  /**
   * Set the singleton instance in this JVM.
   *
   * @param instance The instance to register. NULL to force create a new one by using the lookup mechanism.
   */
  public static void setInstance(ThemeManager instance) {
    // Registering null makes the next getInstance() repeat the lookup and register a fresh
    // provider.
    StaticComponentsRegistry.register("THEME_COLOR_PROVIDER", instance);
  }


  @Override
  public boolean isHighContrastWhiteTheme() {
    boolean backgroundIsHighContrast = false;
    // This is true only when the theme is high contrast and the text background equals white
    // element by element.
    if (this.isHighContrastTheme()) {
      backgroundIsHighContrast = Equaler.verifyArrayEquals(getTextBackgroundColor(), white);
    }

    return backgroundIsHighContrast;
  }

  /**
   * Get the color for the link foreground, based on the current theme
   * (normal, high-contrast white or other high-contrast).
   * @param isHoverColor - true to get the hover color.
   */
  public int[] getLinkForegroundColor(boolean isHoverColor) {
    int[] retval;

    // There are three palettes: normal, high-contrast white and any other high-contrast theme.
    // Each has its own hover and plain color.
    if (!this.isHighContrastTheme()){
            if (isHoverColor)
                retval = blue;
            else
                retval = darkNavy;
    } else if (this.isHighContrastWhiteTheme()) {
            if (isHoverColor)
                retval = darkGray;
            else
                retval = blackFrame;
    } else {
            if (isHoverColor)
              retval = paleBlue;
            else
              retval = lightBlue;
    }

    return retval;
  }

  /**
   * Get the caret color, the inverse of the text background color.
   */
  public int[] getCaretColor() {
    int[] textBackground = getTextBackgroundColor();
    // Each channel is inverted so the caret contrasts with the background. For example, a
    // background of 224 per channel gives a caret of 31, and white gives black. The text
    // background must have at least three elements.
    return new int[] { 255 - textBackground[0], 255 - textBackground[1], 255 - textBackground[2] };
  }

  public abstract int[] getTextBackgroundColor();

  public abstract int[] getTextComponentsBackgroundColor();


  public abstract int[] getTextForegroundColor();

  public abstract int[] getLineHighlightColor();

  public abstract int[] getWindowBackgroundColor();

  public abstract int[] getWindowForegroundColor();

  public abstract int[] getInfoBackgroundColor();

  public abstract int[] getInfoForegroundColor();

  public abstract int[] getSelectionForegroundColor();

  public abstract int[] getSelectionBackgroundColor();

  public abstract int[] getControlForegroundColor();

  public abstract int[] getControlBackgroundColor();

  public abstract int[] getControlHighlightColor();

  public abstract int[] getInactiveTextColor();

  /**
   * Blend the color given as parameter with background color at a fixed degree.
   * 
   * @param startingColor - The beginning color.
   * @return the result color.
   */
  public static int[] blendWithBackgroundColor(int[] startingColor) {
    // A degree of 0.65 moves the color 65% of the way toward the text background.
    return blendWithBackgroundColor(startingColor, 0.65f);
  }

  /**
   * Blend the color given as parameter with background color at variable degree.
   *
   * @param startingColor - The beginning color.
   * @param degree - The blending degree.
   * @return the result color.
   */
  public static int[] blendWithBackgroundColor(int[] startingColor, float degree) {
    // Both arrays are indexed, so the provider's text background must be non-null. The start color
    // is read by index too.
    int[] textBgColor = ThemeManager.getInstance().getTextBackgroundColor();

    // The int cast truncates. For example, start 100, background 255 and degree 0.65 give 100 +
    // 155 * 0.65 = 200.75, which becomes 200. Degree 0 keeps the start color and 1 gives the
    // background.
    int red = (int) (startingColor[0] + ((textBgColor[0] - startingColor[0]) * degree));
    int green = (int) (startingColor[1] + ((textBgColor[1] - startingColor[1]) * degree));
    int blue = (int) (startingColor[2] + ((textBgColor[2] - startingColor[2]) * degree));

    return new int[] { red, green, blue };
  }

  public abstract int[] getInactiveSelectionBgColor();

  public abstract int[] getBorderColor();

  public abstract int[] getViewTabsBorderColor();

  public abstract int[] getFatalErrorColor();

  public abstract int[] getErrorColor();

  public abstract int[] getWarningColor();

  public abstract int[] getInfoColor();
}

/*
 * Supplies the fixed light color set used when no other theme provider is available:
 * ThemeManager.getInstance creates this class if the registry holds nothing and the application
 * provider class cannot be created. Each getter returns an RGB triple taken from RgbPalette, and
 * only the view tabs border depends on the platform. The theme flags and the fatal error, error,
 * warning and info colors come from NullThemeColorProvider, so here they stay false and null.
 */
package ro.dalvetec.ui.theme;

import ro.dalvetec.basic.util.OSXAppearanceUtil;
import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Default color scheme provider.
 */
public class DefaultThemeColorProvider extends NullThemeColorProvider {

  /**
   * The color of the hyperlinks.
   */
  public static final int[] HYPERLINK = new int[] {0, 102, 204};

  /**
   * The color of the line with the caret.
   */
  public static final int[] LINE_HIGHLIGHT = RgbPalette.aliceBlue;

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getTextBackgroundColor() {
    // When this is the registered instance, ThemeManager derives other colors from it:
    // getCaretColor subtracts each channel from 255, and blendWithBackgroundColor moves a color
    // 65% of the way toward it by default.
    return RgbPalette.white;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getTextForegroundColor() {
    return RgbPalette.black;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getLineHighlightColor() {
    // Returns the same palette entry as the LINE_HIGHLIGHT constant; keep the two in step when
    // changing either.
    return RgbPalette.aliceBlue;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getInfoBackgroundColor() {
    return RgbPalette.ivory;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getInfoForegroundColor() {
    return RgbPalette.blackText;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getSelectionForegroundColor() {
    return RgbPalette.whiteHighlight;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getSelectionBackgroundColor() {
    return RgbPalette.skyBlue;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getControlForegroundColor() {
    return RgbPalette.blackWindow;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getControlBackgroundColor() {
    return RgbPalette.lightGray;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getControlHighlightColor() {
    return RgbPalette.paleGray;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getWindowBackgroundColor() {
    return RgbPalette.white;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getWindowForegroundColor() {
    return RgbPalette.black;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getInactiveTextColor() {
    return RgbPalette.mediumGray;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getInactiveSelectionBgColor() {
    return RgbPalette.silverGray;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getBorderColor() {
    return RgbPalette.almostWhiteGray;
  }

  /**
   * {@inheritDoc}
   * @see ro.dalvetec.ui.theme.ThemeManager#getViewTabsBorderColor()
   */
  @Override
  public int[] getViewTabsBorderColor() {
    // Non-macOS platforms keep this entry; on macOS the system appearance picks a blue or gray
    // border instead, and it is checked again on every call.
    int[] color = RgbPalette.steelBlueGray;
    if (PlatformDetector.isMacOS()) {
      if (OSXAppearanceUtil.isBlueAppearance()) {
        color = RgbPalette.softBlue;
      } else {
        color = RgbPalette.borderGray;
      }
    }

    return color;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getTextComponentsBackgroundColor() {
    return RgbPalette.white;
  }


}

/*
 * Gives a theme where every color getter returns null and both theme flags are false;
 * DefaultThemeColorProvider extends it and overrides the getters it needs. Code that indexes a
 * color, such as ThemeManager.getCaretColor or blendWithBackgroundColor, needs a non-null text
 * background and throws NullPointerException with this class's value.
 */
package ro.dalvetec.ui.theme;

/**
 * Annulled color provider. All color methods return null.
 */
public class NullThemeColorProvider extends ThemeManager {
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isHighContrastTheme() {
    // False here keeps HighContrastPalettes on its fixed RGB constants and makes
    // isHighContrastWhiteTheme return false.
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isDarkTheme() {
    return false;
  }

  @Override
  public int[] getWindowForegroundColor() {
    return null;
  }

  @Override
  public int[] getWindowBackgroundColor() {
    return null;
  }

  @Override
  public int[] getTextForegroundColor() {
    return null;
  }

  @Override
  public int[] getTextBackgroundColor() {
    return null;
  }

  @Override
  public int[] getSelectionForegroundColor() {
    return null;
  }

  @Override
  public int[] getSelectionBackgroundColor() {
    return null;
  }

  @Override
  public int[] getLineHighlightColor() {
    return null;
  }

  @Override
  public int[] getInfoForegroundColor() {
    return null;
  }

  @Override
  public int[] getInfoBackgroundColor() {
    return null;
  }

  @Override
  public int[] getInactiveTextColor() {
    return null;
  }

  @Override
  public int[] getControlHighlightColor() {
    return null;
  }

  @Override
  public int[] getControlForegroundColor() {
    return null;
  }

  @Override
  public int[] getControlBackgroundColor() {
    return null;
  }

  @Override
  public int[] getInactiveSelectionBgColor() {
    return null;
  }

  @Override
  public int[] getBorderColor() {
    return null;
  }

  @Override
  public int[] getViewTabsBorderColor() {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getTextComponentsBackgroundColor() {
    return null;
  }

  /**
   * DefaultThemeColorProvider does not override this or the error, warning and info getters below,
   * so those colors stay null there too.
   */
  @Override
  public int[] getFatalErrorColor() {
    return null;
  }

  @Override
  public int[] getErrorColor() {
    return null;
  }

  @Override
  public int[] getWarningColor() {
    return null;
  }

  @Override
  public int[] getInfoColor() {
    return null;
  }
}

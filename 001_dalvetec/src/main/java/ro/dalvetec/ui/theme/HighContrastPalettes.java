package ro.dalvetec.ui.theme;

/**
 * High contrast color palettes.
 */
public class HighContrastPalettes {

  /**
   * Start color rgb value.
   */
  private static final int[] selectionGradientStartRgb = { 155, 192, 238 };

  /**
   * End color rgb value.
   */
  private static final int[] selectionGradientEndRgb = { 203, 222, 245 };

  /**
   * Control highlight color.
   */
  private static final int[] controlHighlightRgb = new int[] {200,200,200};

  /**
   * White.
   */
  private static final int[] textBackgroundWhiteRgb = { 255, 255, 255 };

  /**
   * Dark.
   */
  private static final int[] textBackgroundDarkRgb = { 224, 224, 224 };

  /**
   * Gray.
   */
  private static final int[] textBackgroundGrayRgb = { 210, 210, 210 };

  /**
   * Light.
   */
  private static final int[] textBackgroundLightRgb = { 235, 235, 235 };

  /**
   * Selection text light.
   */
  private static final int[] selectionTextLightRgb = { 164, 197, 242 };

  /**
   * Selection dark.
   */
  private static final int[] selectionDarkestRgb = { 44, 125, 222 };

  /**
   * Selection darker.
   */
  private static final int[] selectionDarkRgb = { 29, 104, 188 };

  /**
   * Selection dark 2.
   */
  private static final int[] selectionDark2Rgb = { 46, 128, 226 };

  /**
   * Selection background light.
   */
  private static final int[] selectionBackgroundLightRgb = { 164, 197, 242 };

  /**
   * Selection mid.
   */
  private static final int[] selectionMidRgb = { 72, 151, 229 };

  /**
   * Selection background mid.
   */
  private static final int[] selectionBackgroundMidRgb = { 69, 144, 219 };

  /**
   * Selection light 2.
   */
 private static final int[] selectionLight2Rgb = { 128, 177, 238 };

/**
   * Text background default.
   */
  private static final int[] textBackgroundDefaultRgb = new int[]{210,210,210};

  /**
   * Selection light.
   */
  private static final int[] selectionLightRgb = new int[]{170, 202, 240};

  /**
   * Selection background.
   */
  private static final int[] selectionBackgroundRgb = new int[] { 203, 222, 245 };


 /**
  * 
  * @return the selection gradient start point depending on the current theme.
  */
  public static int[] selectionGradientStart() {
    // In a high contrast theme every gradient stop comes from the provider's selection background,
    // blended 65% toward the text background. Start and end are therefore identical and the
    // gradient is flat. ThemeManager.getInstance() is looked up on each call, so a provider
    // registered later applies at once. Callers should not cache the result.
    if (ThemeManager.getInstance().isHighContrastTheme()) {
      return ThemeManager.blendWithBackgroundColor(ThemeManager.getInstance().getSelectionBackgroundColor());
    }

    // Outside high contrast the shared static array itself is returned. Callers must treat it as
    // read-only, because writing into it changes the color for every later caller.
    return selectionGradientStartRgb;
  }

  /**
   * 
   * @return the selection gradient end point depending on the current theme.
   */
  public static int[] selectionGradientEnd() {
    if (ThemeManager.getInstance().isHighContrastTheme()) {
      return ThemeManager.blendWithBackgroundColor(ThemeManager.getInstance().getSelectionBackgroundColor());
    }

    return selectionGradientEndRgb;
  }

  /**
   * Get the highlight color.
   *
   * @return the control highlight color depending on the current theme.
   */
  public static int[] controlHighlight() {
    // The provider color is returned as is, not blended with the text background.
    if (ThemeManager.getInstance().isHighContrastTheme()) {
      return ThemeManager.getInstance().getControlHighlightColor();
    }

    return controlHighlightRgb;
  }

  /**
   * Get the light selection.
   *
   * @return the selection light color depending on the current theme.
   */
  public static int[] selectionLight() {
    // This returns the same blended selection color as selectionGradientStart, selectionDarkest,
    // selectionDark and selectionDark2. In high contrast these shades cannot be told apart.
    if (ThemeManager.getInstance().isHighContrastTheme()) {
      return ThemeManager.blendWithBackgroundColor(ThemeManager.getInstance().getSelectionBackgroundColor());
    }

    return selectionLightRgb;
  }
  /**
   * Get selection color.
   *
   * @return the selection color depending on the current theme.
   */
  public static int[] selectionBackground() {
    // This is the unblended selection background, unlike the blended variants in this class.
    if (ThemeManager.getInstance().isHighContrastTheme()) {
      return ThemeManager.getInstance().getSelectionBackgroundColor();
    }

    return selectionBackgroundRgb;
  }

  /**
   * Get text background default.
   *
   * @return the text background color depending on the current theme.
   */
  public static int[] textBackgroundDefault() {
    // Every text background variant (default, white, gray, dark, light) collapses to the single
    // provider text background in high contrast.
    if (ThemeManager.getInstance().isHighContrastTheme()) {
      return ThemeManager.getInstance().getTextBackgroundColor();
    }

    return textBackgroundDefaultRgb;
  }

  /**
   * Selection background light.
   *
   * @return the selection background light depending on the current theme.
   */
  public static int[] selectionBackgroundLight() {
    // Outside high contrast this returns an array with the same values as selectionTextLight
    // returns. In high contrast this one is blended and selectionTextLight is not.
    if (ThemeManager.getInstance().isHighContrastTheme()) {
      return ThemeManager.blendWithBackgroundColor(ThemeManager.getInstance().getSelectionBackgroundColor());
    }

    return selectionTextLightRgb;
  }

  /**
   * Selection text light.
   *
   * @return the selection text light depending on the current theme.
   */
  public static int[] selectionTextLight() {
    if (ThemeManager.getInstance().isHighContrastTheme()) {
      return ThemeManager.getInstance().getSelectionBackgroundColor();
    }

    return selectionBackgroundLightRgb;
  }

  /**
   * Selection background darkest.
   *
   * @return the selection background darkest depending on the current theme.
   */
  public static int[] selectionDarkest() {
    if (ThemeManager.getInstance().isHighContrastTheme()) {
      return ThemeManager.blendWithBackgroundColor(ThemeManager.getInstance().getSelectionBackgroundColor());
    }

    return selectionDarkRgb;
  }

  /**
   * Selection background dark.
   *
   * @return the selection background dark depending on the current theme.
   */
  public static int[] selectionDark() {
    if (ThemeManager.getInstance().isHighContrastTheme()) {
      return ThemeManager.blendWithBackgroundColor(ThemeManager.getInstance().getSelectionBackgroundColor());
    }

    return selectionDarkestRgb;
  }

  /**
   * Selection background dark 2.
   *
   * @return the selection background dark 2 depending on the current theme.
   */
  public static int[] selectionDark2() {
    if (ThemeManager.getInstance().isHighContrastTheme()) {
      return ThemeManager.blendWithBackgroundColor(ThemeManager.getInstance().getSelectionBackgroundColor());
    }

    return selectionDark2Rgb;
  }

  /**
   * Selection background mid.
   *
   * @return the selection background mid depending on the current theme.
   */
  public static int[] selectionBackgroundMid() {
    // Like selectionMid and selectionLight2, this returns the raw selection background in high
    // contrast.
    if (ThemeManager.getInstance().isHighContrastTheme()) {
      return ThemeManager.getInstance().getSelectionBackgroundColor();
    }

    return selectionBackgroundMidRgb;
  }

  /**
   * Selection mid.
   *
   * @return the selection mid depending on the current theme.
   */
  public static int[] selectionMid() {
    if (ThemeManager.getInstance().isHighContrastTheme()) {
      return ThemeManager.getInstance().getSelectionBackgroundColor();
    }

    return selectionMidRgb;
  }

  /**
   * Selection light 2.
   *
   * @return the selection light 2 depending on the current theme.
   */
  public static int[] selectionLight2() {
    if (ThemeManager.getInstance().isHighContrastTheme()) {
      return ThemeManager.getInstance().getSelectionBackgroundColor();
    }

    return selectionLight2Rgb;
  }

  /**
   * Text background white.
   *
   * @return the text background white depending on the current theme.
   */
  public static int[] textBackgroundWhite() {
    if (ThemeManager.getInstance().isHighContrastTheme()) {
      return ThemeManager.getInstance().getTextBackgroundColor();
    }

    return textBackgroundWhiteRgb;
  }


  /**
   * Text background gray.
   *
   * @return the text background gray depending on the current theme.
   */
  public static int[] textBackgroundGray() {
    if (ThemeManager.getInstance().isHighContrastTheme()) {
      return ThemeManager.getInstance().getTextBackgroundColor();
    }

    return textBackgroundGrayRgb;
  }

  /**
   * Text background dark.
   *
   * @return the text background dark depending on the current theme.
   */
  public static int[] textBackgroundDark() {
    if (ThemeManager.getInstance().isHighContrastTheme()) {
      return ThemeManager.getInstance().getTextBackgroundColor();
    }

    return textBackgroundDarkRgb;
  }

  /**
   * Text background light.
   *
   * @return the text background light depending on the current theme.
   */
  public static int[] textBackgroundLight() {
    if (ThemeManager.getInstance().isHighContrastTheme()) {
      return ThemeManager.getInstance().getTextBackgroundColor();
    }

    return textBackgroundLightRgb;
  }
}

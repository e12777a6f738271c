package ro.dalvetec.ui.theme;

import java.awt.SystemColor;
import java.awt.Toolkit;

import javax.swing.plaf.ColorUIResource;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.options.OptionsWrapper;

/**
 * Theme color provider that uses the current color scheme and the system colors. 
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class SAThemeColorProvider extends DefaultThemeColorProvider {
  
  /**
   * Get the RGB color values for the given system color.
   * 
   * @param sysColor The system color.
   * @param defaultColor the fallback color.
   * 
   * @return The RGB values for the given system color.
   */
  static public int[] getSystemColorRGB(SystemColor sysColor, int[] defaultColor) {
    // Only on Windows are system colors read. Elsewhere, or for a null sysColor, the fallback
    // array itself is returned, not a copy. The system result holds three entries: red, green and
    // blue.
    int[] rgba = defaultColor;
    if(sysColor != null && PlatformDetector.isWin()){
      rgba = new int[]{sysColor.getRed()
        , sysColor.getGreen()
        , sysColor.getBlue()};
    }
    
    return rgba;
  }

  /**
   * The scheme background is used for any non-default theme, or for the default theme in high
   * contrast. Otherwise, or when the scheme or its color is missing, SystemColor.text is used on
   * Windows and the inherited color elsewhere. Most getters below follow this same rule.
   */
  @Override
  public int[] getTextBackgroundColor() {
    int[] color = null;
    ColorScheme colorScheme = ThemeUtil.getColorScheme();
    // Use the scheme colors unless the default theme is used without high contrast.
    if(colorScheme != null 
        && (!ThemeUtil.isDefaultTheme() || 
        ThemeUtil.isDefaultTheme() && ThemeUtil.isHighContrast())) {
      Color textBG = colorScheme.getBackground();
      if(textBG != null){
        java.awt.Color awtTextBG = ColorUtil.toAwtColor(textBG);
        if(awtTextBG != null) {
          color = new int[] {awtTextBG.getRed(), awtTextBG.getGreen(), awtTextBG.getBlue()};
        }
      } 
    }
    
    // A null color here means the scheme did not apply or gave no usable color.
    if(color == null){
      color = getSystemColorRGB(SystemColor.text, super.getTextBackgroundColor());
    }
    
    return color;
  }
  
  /**
   * Same rule as the text background, using the scheme foreground and falling back to
   * SystemColor.textText.
   */
  @Override
  public int[] getTextForegroundColor() {
    int[] color = null;
    ColorScheme colorScheme = ThemeUtil.getColorScheme();
    // Use the scheme colors unless the default theme is used without high contrast.
    if(colorScheme != null 
        && (!ThemeUtil.isDefaultTheme() || 
        ThemeUtil.isDefaultTheme() && ThemeUtil.isHighContrast())) {
      // Palette colors
      Color foreground = colorScheme.getForeground();
      if(foreground != null){
        java.awt.Color palFG = ColorUtil.toAwtColor(foreground);
        if(palFG != null) {
          color = new int[] {palFG.getRed(), palFG.getGreen(), palFG.getBlue()};
        }
      }
    }
    
    if(color == null){
      color = getSystemColorRGB(SystemColor.textText, super.getTextForegroundColor());
    }
    
    return color;
  }
  
  /**
   * In high contrast, the line highlight starts from the same system color used for selection
   * backgrounds.
   */
  @Override
  public int[] getLineHighlightColor() {
    if(isHighContrastTheme()){
      // In OS HC mode, line highlight is the same as selection
      int[] lineHighlight = getSystemColorRGB(SystemColor.textHighlight, LINE_HIGHLIGHT);
      
      // Off Windows, getSystemColorRGB returns LINE_HIGHLIGHT itself, so this check skips blending
      // there. Only a color that differs from it is blended with the background.
      if(!Equaler.verifyArrayEquals(lineHighlight, LINE_HIGHLIGHT)){
        lineHighlight = blendWithBackgroundColor(lineHighlight);
      }
      
      return lineHighlight;
    }
    
    return super.getLineHighlightColor();
  }

  /**
   * Uses the scheme's general background, like the text background, but falls back to
   * SystemColor.info.
   */
  @Override
  public int[] getInfoBackgroundColor() {
    int[] color = null;
    ColorScheme colorScheme = ThemeUtil.getColorScheme();
    // Use the scheme colors unless the default theme is used without high contrast.
    if(colorScheme != null 
        && (!ThemeUtil.isDefaultTheme() || 
        ThemeUtil.isDefaultTheme() && ThemeUtil.isHighContrast())) {
      Color textBG = colorScheme.getBackground();
      if(textBG != null){
        java.awt.Color awtTextBG = ColorUtil.toAwtColor(textBG);
        if(awtTextBG != null) {
          color = new int[] {awtTextBG.getRed(), awtTextBG.getGreen(), awtTextBG.getBlue()};
        }
      } 
    }
    
    if(color == null){
      color = getSystemColorRGB(SystemColor.info, super.getInfoBackgroundColor());
    }
    
    return color;
  }

  /**
   * Uses the scheme's general foreground and falls back to SystemColor.infoText.
   */
  @Override
  public int[] getInfoForegroundColor() {
    int[] color = null;
    ColorScheme colorScheme = ThemeUtil.getColorScheme();
    // Use the scheme colors unless the default theme is used without high contrast.
    if(colorScheme != null 
        && (!ThemeUtil.isDefaultTheme() || 
        ThemeUtil.isDefaultTheme() && ThemeUtil.isHighContrast())) {
      // Palette colors
      Color foreground = colorScheme.getForeground();
      if(foreground != null){
        java.awt.Color palFG = ColorUtil.toAwtColor(foreground);
        if(palFG != null) {
          color = new int[] {palFG.getRed(), palFG.getGreen(), palFG.getBlue()};
        }
      }
    }
    
    if(color == null){
      color = getSystemColorRGB(SystemColor.infoText, super.getInfoForegroundColor());
    }
    
    return color;
  }

  /**
   * A missing desktop property gives null, which counts as not high contrast.
   */
  @Override
  public boolean isHighContrastTheme() {
    if (PlatformDetector.isWin()) {
      Boolean hcOn = (Boolean) Toolkit.getDefaultToolkit().getDesktopProperty("win.highContrast.on");
      return Boolean.TRUE.equals(hcOn);
    } else {
      return super.isHighContrastTheme();
    }
  }
  
  /**
   * Falls back to SystemColor.textHighlightText when the scheme gives no selection foreground.
   */
  @Override
  public int[] getSelectionForegroundColor() {
    int[] color = null;
    ColorScheme colorScheme = ThemeUtil.getColorScheme();
    // Use the scheme colors unless the default theme is used without high contrast.
    if(colorScheme != null 
        && (!ThemeUtil.isDefaultTheme() || 
        ThemeUtil.isDefaultTheme() && ThemeUtil.isHighContrast())) {
      // Palette colors
      Color selFG = colorScheme.getSelectionForeground();
      if(selFG != null){
        java.awt.Color palSelFG = ColorUtil.toAwtColor(selFG);
        if(palSelFG != null) {
          color = new int[] {palSelFG.getRed(), palSelFG.getGreen(), palSelFG.getBlue()};
        }
      }
    }
    
    if(color == null){
      color = getSystemColorRGB(SystemColor.textHighlightText, super.getSelectionForegroundColor());
    }
    
    return color;
  }

  /**
   * Falls back to SystemColor.textHighlight, the same system color the high contrast line
   * highlight uses.
   */
  @Override
  public int[] getSelectionBackgroundColor() {
    int[] color = null;
    ColorScheme colorScheme = ThemeUtil.getColorScheme();
    // Use the scheme colors unless the default theme is used without high contrast.
    if(colorScheme != null
        && (!ThemeUtil.isDefaultTheme() || 
        ThemeUtil.isDefaultTheme() && ThemeUtil.isHighContrast())) {
      // Palette colors
      Color selBG = colorScheme.getSelectionBackground();
      if(selBG != null){
        java.awt.Color palSelBG = ColorUtil.toAwtColor(selBG);
        if(palSelBG != null) {
          color = new int[] {palSelBG.getRed(), palSelBG.getGreen(), palSelBG.getBlue()};
        }
      }
    }

    if(color == null){
      color = getSystemColorRGB(SystemColor.textHighlight, super.getSelectionBackgroundColor());
    }

    return color;
  }

  /**
   * There is no system color step here; without a scheme color the inherited value is returned
   * directly.
   */
  @Override
  public int[] getInactiveSelectionBgColor() {
    int[] color = null;
    ColorScheme colorScheme = ThemeUtil.getColorScheme();
    // Use the scheme colors unless the default theme is used without high contrast.
    if(colorScheme != null
        && (!ThemeUtil.isDefaultTheme() || 
        ThemeUtil.isDefaultTheme() && ThemeUtil.isHighContrast())) {
      // Palette colors
      Color selBG = colorScheme.getInactiveSelectionBackground();
      if(selBG != null){
        java.awt.Color palSelBG = ColorUtil.toAwtColor(selBG);
        if(palSelBG != null) {
          color = new int[] {palSelBG.getRed(), palSelBG.getGreen(), palSelBG.getBlue()};
        }
      }
    }
    
    if(color == null){
      color = super.getInactiveSelectionBgColor();
    }

    return color;
  }

  /**
   * Controls use the scheme's general foreground, falling back to SystemColor.controlText.
   */
  @Override
  public int[] getControlForegroundColor() {
    int[] color = null;
    ColorScheme colorScheme = ThemeUtil.getColorScheme();
    // Use the scheme colors unless the default theme is used without high contrast.
    if(colorScheme != null
        && (!ThemeUtil.isDefaultTheme() || 
        ThemeUtil.isDefaultTheme() && ThemeUtil.isHighContrast())) {
      Color controlFG = colorScheme.getForeground();
      if(controlFG != null){
        java.awt.Color awtFG = ColorUtil.toAwtColor(controlFG);
        if(awtFG != null) {
          color = new int[] {awtFG.getRed(), awtFG.getGreen(), awtFG.getBlue()};
        }
      }
    }

    if(color == null){
      color = getSystemColorRGB(SystemColor.controlText, super.getControlForegroundColor());
    }

    return color;
  }

  /**
   * Control background and highlight ignore the scheme. They use the system color on Windows and
   * the inherited color elsewhere.
   */
  @Override
  public int[] getControlBackgroundColor() {
    return getSystemColorRGB(SystemColor.control, super.getControlBackgroundColor());
  }

  @Override
  public int[] getControlHighlightColor() {
    return getSystemColorRGB(SystemColor.controlHighlight, super.getControlHighlightColor());
  }

  /**
   * Uses the scheme's general background, falling back to SystemColor.window.
   */
  @Override
  public int[] getWindowBackgroundColor() {
    int[] color = null;
    ColorScheme colorScheme = ThemeUtil.getColorScheme();
    // Use the scheme colors unless the default theme is used without high contrast.
    if(colorScheme != null 
        && (!ThemeUtil.isDefaultTheme() || 
        ThemeUtil.isDefaultTheme() && ThemeUtil.isHighContrast())) {
      Color textBG = colorScheme.getBackground();
      if(textBG != null){
        java.awt.Color awtTextBG = ColorUtil.toAwtColor(textBG);
        if(awtTextBG != null) {
          color = new int[] {awtTextBG.getRed(), awtTextBG.getGreen(), awtTextBG.getBlue()};
        }
      } 
    }
    
    if(color == null){
      color = getSystemColorRGB(SystemColor.window, super.getWindowBackgroundColor());
    }

    return color;
  }

  /**
   * Uses the scheme's general foreground, falling back to SystemColor.windowText.
   */
  @Override
  public int[] getWindowForegroundColor() {
    int[] color = null;
    ColorScheme colorScheme = ThemeUtil.getColorScheme();
    // Use the scheme colors unless the default theme is used without high contrast.
    if(colorScheme != null 
        && (!ThemeUtil.isDefaultTheme() || 
        ThemeUtil.isDefaultTheme() && ThemeUtil.isHighContrast())) {
      Color controlFG = colorScheme.getForeground();
      if(controlFG != null){
        java.awt.Color awtFG = ColorUtil.toAwtColor(controlFG);
        if(awtFG != null) {
          color = new int[] {awtFG.getRed(), awtFG.getGreen(), awtFG.getBlue()};
        }
      }
    }
    
    if(color == null){
      color = getSystemColorRGB(SystemColor.windowText, super.getWindowForegroundColor());
    }
    
    return color;
  }

  /**
   * With no scheme color, this goes straight to the inherited value and never consults a system
   * color.
   */
  @Override
  public int[] getInactiveTextColor() {
    ColorScheme colorScheme = ThemeUtil.getColorScheme();
    // Use the scheme colors unless the default theme is used without high contrast.
    if(colorScheme != null
        && (!ThemeUtil.isDefaultTheme() || 
        ThemeUtil.isDefaultTheme() && ThemeUtil.isHighContrast())) {
      Color inactiveText = colorScheme.getInactiveForeground();
      if(inactiveText != null){
        java.awt.Color palInactiveText = ColorUtil.toAwtColor(inactiveText);
        if(palInactiveText != null) {
          return new int[] {palInactiveText.getRed(), palInactiveText.getGreen(), palInactiveText.getBlue()};
        }
      }
    }
    
    return super.getInactiveTextColor();
  }

  @Override
  public int[] getLinkForegroundColor(boolean isVisited) {
    ColorScheme colorScheme = ThemeUtil.getColorScheme();
    // Use the scheme colors unless the default theme is used without high contrast.
    if(colorScheme != null 
        && (!ThemeUtil.isDefaultTheme() || 
        ThemeUtil.isDefaultTheme() && ThemeUtil.isHighContrast())) {
      Color c = colorScheme.getLinkForeground();
      if(c != null){
        java.awt.Color awtColor = ColorUtil.toAwtColor(c);
        if(awtColor != null){
          if(isVisited) {
            // Visited links use a brighter form of the scheme link color. Without a scheme color,
            // both states use the inherited value.
            awtColor = new ColorUIResource(awtColor.brighter());
          }
          return new int[] {awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue()};
        }
      }
    }
    
    return super.getLinkForegroundColor(isVisited);
  }  
  
  /**
   * Border colors have no system color fallback, only the inherited value.
   */
  @Override
  public int[] getBorderColor() {
    ColorScheme colorScheme = ThemeUtil.getColorScheme();
    // Use the scheme colors unless the default theme is used without high contrast.
    if(colorScheme != null 
        && (!ThemeUtil.isDefaultTheme() || 
        ThemeUtil.isDefaultTheme() && ThemeUtil.isHighContrast())) {
      Color light = colorScheme.getBorderColor();
      if(light != null){
        java.awt.Color palLight = ColorUtil.toAwtColor(light);
        if(palLight != null) {
          return new int[] {palLight.getRed(), palLight.getGreen(), palLight.getBlue()};
        }
      }
    }
    
    return super.getBorderColor();
  }
  
  @Override
  public int[] getViewTabsBorderColor() {
    ColorScheme colorScheme = ThemeUtil.getColorScheme();
    // Use the scheme colors unless the default theme is used without high contrast.
    if(colorScheme != null 
        && (!ThemeUtil.isDefaultTheme() || 
        ThemeUtil.isDefaultTheme() && ThemeUtil.isHighContrast())) {
      Color light = colorScheme.getViewTabsBorderColor();
      if(light != null){
        java.awt.Color palLight = ColorUtil.toAwtColor(light);
        if(palLight != null) {
          return new int[] {palLight.getRed(), palLight.getGreen(), palLight.getBlue()};
        }
      }
    }
    
    return super.getViewTabsBorderColor();
  }
  
  /**
   * Any scheme decides darkness, whatever the theme or contrast mode, unlike the color getters.
   */
  @Override
  public boolean isDarkTheme() {
    ColorScheme colorScheme = ThemeUtil.getColorScheme();
    if(colorScheme != null){
      return colorScheme.isDark();
    }

    return super.isDarkTheme();
  }

  /**
   * Uses the scheme's text components background, but falls back to SystemColor.text like the text
   * background.
   */
  @Override
  public int[] getTextComponentsBackgroundColor() {
    int[] color = null;
    ColorScheme colorScheme = ThemeUtil.getColorScheme();
    // Use the scheme colors unless the default theme is used without high contrast.
    if(colorScheme != null 
        && (!ThemeUtil.isDefaultTheme() || 
        ThemeUtil.isDefaultTheme() && ThemeUtil.isHighContrast())) {
      Color textBG = colorScheme.getTextComponentsBackground();
      if(textBG != null){
        java.awt.Color awtTextBG = ColorUtil.toAwtColor(textBG);
        if(awtTextBG != null) {
          color = new int[] {awtTextBG.getRed(), awtTextBG.getGreen(), awtTextBG.getBlue()};
        }
      } 
    }

    if(color == null){
      color = getSystemColorRGB(SystemColor.text, super.getTextComponentsBackgroundColor());
    }

    return color;
  }
  
  /**
   * Reads the user option "validation.fatal.error.highlight.color". When parseColor yields null, a
   * new pure red array is returned.
   */
  @Override
  public int[] getFatalErrorColor() {
    // Use specific colors configured by the user.
    java.awt.Color fatalErrorHighlightColor = OptionsWrapper.parseColor(Options.getInstance().getStringProperty("validation.fatal.error.highlight.color"));
    if(fatalErrorHighlightColor != null){
      return new int[] {fatalErrorHighlightColor.getRed(), fatalErrorHighlightColor.getGreen(), fatalErrorHighlightColor.getBlue()};
    }
    
    // Fallback to the default 
    return new int[] {255, 0, 0};
  }
  
  /**
   * Same pattern with the error highlight option key; the fallback is pure red.
   */
  @Override
  public int[] getErrorColor() {
    // Use specific colors configured by the user.
    java.awt.Color errorHighlightColor = OptionsWrapper.parseColor(Options.getInstance().getStringProperty("validation.error.highlight.color.v7.2"));
    if(errorHighlightColor != null){
      return new int[] {errorHighlightColor.getRed(), errorHighlightColor.getGreen(), errorHighlightColor.getBlue()};
    }
    
    // Fallback to the default 
    return new int[] {255, 0, 0};
  }
  
  /**
   * Same pattern with the warning highlight option key; the fallback is {250, 210, 50}.
   */
  @Override
  public int[] getWarningColor() {
    // Use specific colors configured by the user.
    java.awt.Color warningHighlightColor = OptionsWrapper.parseColor(Options.getInstance().getStringProperty("validation.warning.highlight.color.v7.2"));
    if(warningHighlightColor != null){
      return new int[] {warningHighlightColor.getRed(), warningHighlightColor.getGreen(), warningHighlightColor.getBlue()};
    }
    
    // Fallback to the default 
    return new int[] {250, 210, 50};
  }
  
  /**
   * Same pattern with the info highlight option key; the fallback is {100, 155, 225}.
   */
  @Override
  public int[] getInfoColor() {
    // Use specific colors configured by the user.
    java.awt.Color infoHighlightColor = OptionsWrapper.parseColor(Options.getInstance().getStringProperty("validation.info.highlight.color.v7.2"));
    if(infoHighlightColor != null){
      return new int[] {infoHighlightColor.getRed(), infoHighlightColor.getGreen(), infoHighlightColor.getBlue()};
    }
    
    // Fallback to the default 
    return new int[] {100, 155, 225};
  }

}

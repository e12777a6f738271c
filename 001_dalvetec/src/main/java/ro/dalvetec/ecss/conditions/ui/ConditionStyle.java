package ro.dalvetec.ecss.conditions.ui;

import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * Description of a style used for a condition. The style has a foreground and a background color, an itailc style, a bold style, a underline style.
 */
public class ConditionStyle {
  /** Default colors used as initial values. */
  public static final Color[] defaultColors = { 
                                               // Foreground
                                               new Color(255, 0, 0), new Color(108, 108, 0), new Color(0, 170, 0), new Color(0, 210, 210), new Color(0, 0, 255),
                                               new Color(255, 0, 255), new Color(83, 58, 0),
                                               // Background
                                               new Color(255, 229, 229), new Color(255, 255, 229), new Color(230, 255, 229), new Color(229, 255, 255),
                                               new Color(230, 229, 255), new Color(255, 229, 255), new Color(255, 247, 229) };
  

  /** The same default colors used as initial values but inverted: the background colors are used as foreground colors and vice versa. */
  public static final Color[] invertedColors = { 
                                               // Foreground
                                               new Color(255, 229, 229), new Color(255, 255, 229), new Color(230, 255, 229), new Color(229, 255, 255),
                                               new Color(230, 229, 255), new Color(255, 229, 255), new Color(255, 247, 229),
                                               // Background
                                               new Color(255, 0, 0), new Color(108, 108, 0), new Color(0, 170, 0), new Color(0, 210, 210), new Color(0, 0, 255),
                                               new Color(255, 0, 255), new Color(83, 58, 0) 
                                               };
  
  /** Another preset of foreground/background colors used as initial values. */
  public static final Color[] presetColors = {
                                               // Foreground
                                               new Color(108, 108, 0), new Color(0, 210, 210), new Color(255, 0, 255), new Color(83, 58, 0), new Color(106, 90, 205),
                                               new Color(255, 99, 71), new Color(0, 128, 128),
                                               // Background
                                               new Color(255, 229, 229), new Color(255, 255, 229), new Color(230, 255, 229), new Color(229, 255, 255),
                                               new Color(230, 229, 255), new Color(255, 229, 255), new Color(255, 247, 229) };
  
  /** The foreground colors offered for the values of a profiling attribute, as "red,green,blue". */
  public static final String[] FOREGROUND_PALETTE = {
      "255,0,0", "108,108,0", "0,170,0", "0,210,210", "0,0,255", "255,0,255", "83,58,0"};

  /** The background colors offered for the values of a profiling attribute, as "red,green,blue". */
  public static final String[] BACKGROUND_PALETTE = {
      "255,229,229", "255,255,229", "230,255,229", "229,255,255", "230,229,255", "255,229,255", "255,247,229"};

  /**
   * @param color A palette color, as "red,green,blue".
   * @param foreground <code>true</code> for a foreground color; a text that is no color gives
   * black either way.
   * @return The color.
   */
  public static Color paletteColor(String color, boolean foreground) {
    return Color.decodeColor(color);
  }

  /** Style of this object. */
  private Color background, foreground;
  /** Style of this object. */
  private boolean bold, italic, underline, doubleUnderline, overline;
  
  /**
   * Constructor.
   * @param background The background color.
   * @param foreground The foreground color.
   * @param underline <code>True</code> to use an underline style.
   * @param doubleUnderline <code>True</code> to use a double underline style.
   * @param overline <code>True</code> to use an overline style.
   * @param bold <code>True</code> to use a bold style.
   * @param italic <code>True</code> to use an italic style.
   */
  public ConditionStyle(Color background, Color foreground, boolean underline, boolean doubleUnderline, boolean overline, boolean bold, boolean italic) {
    // Colors are kept as given, so a null color stays null and applyStyle then leaves that label
    // color unchanged. All five flags are independent. Underline and double underline may both be
    // true.
    this.background = background;
    this.foreground = foreground;
    this.underline = underline;
    this.doubleUnderline = doubleUnderline;
    this.overline = overline;
    this.bold = bold;
    this.italic = italic;
  }

  /**
   * @return The background color.
   */
  public Color getBackground() {
    return background;
  }

  /**
   * @return The foreground color.
   */
  public Color getForeground() {
    return foreground;
  }

  /**
   * @return <code>True</code> if the bold style is applied.
   */
  public boolean isBold() {
    return bold;
  }

  /**
   * @return <code>True</code> if the italic style is applied.
   */
  public boolean isItalic() {
    return italic;
  }

  /**
   * @return <code>True</code> if there is an underline decoration.
   */
  public boolean isUnderline() {
    return underline;
  }
  
  /**
   * @return <code>True</code> if there is a double-underline decoration.
   */
  public boolean isDoubleUnderline() {
    return doubleUnderline;
  }

  /**
   * @return <code>True</code> if there is an overline decoration.
   */
  public boolean isOverline() {
    return overline;
  }

  @Override
  public String toString() {
    return "bg: "+ background + " fg: " + foreground + " bold: " + bold + " italic: " + italic + " underline: " + underline + " overline: " + overline + " double-underline: " + doubleUnderline;
  }
  
  /**
   * Adjust a color for a better contrast. 
   * @param color The color to adjust if necessary. 
   * @param lighten true to lighten, false to darken.
   * @return The adjusted color or the same color if no adjustment was made.
   */
  public static Color adjustForContrast(Color color, boolean lighten) {
    // The color is adjusted only under a dark theme or a high-contrast theme that is not the white
    // one. Otherwise the input is returned unchanged.
    boolean adjust = (ThemeManager.getInstance().isHighContrastTheme() && !ThemeManager.getInstance().isHighContrastWhiteTheme()) || ThemeManager.getInstance().isDarkTheme();
    if (adjust) {
      // Only lightness, hsl[2], is changed; hue and saturation are kept.
      float hsl[] = ro.dalvetec.exml.view.graphics.Color.rgbTohsl(color.getRed(), color.getGreen(), color.getBlue());
      if (lighten) {
        // Lightening adds 0.1, but above 0.9 it subtracts 0.1 instead so lightness stays in range:
        // 0.5 becomes 0.6, while 0.95 becomes 0.85.
        if (hsl[2] <= 0.9f) {
          hsl[2] += 0.1f;
        } else {
          hsl[2] -= 0.1f;
        }
      } else {
        // Darkening mirrors this: 0.5 becomes 0.4, while 0.05 becomes 0.15.
        if (hsl[2] >= 0.1f) {
          hsl[2] -= 0.1f;
        } else {
          hsl[2] += 0.1f;
        }
      }

      // The alpha of the input color is carried over.
      return ro.dalvetec.exml.view.graphics.Color.hslToColor(hsl[0], hsl[1], hsl[2], color.getAlpha());
    }
    return color;
  }
}

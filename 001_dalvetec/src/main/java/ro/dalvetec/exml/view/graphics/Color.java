package ro.dalvetec.exml.view.graphics;

import java.util.Optional;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.NumberFormatException;
import ro.dalvetec.basic.util.NumberParserUtil;

/**
 * Class to hold RGB and alpha color information.
 * <p>
 * The methods, parameters and functionalities have been taken from  java.awt.Color class.
 *  <p>
 *   <strong>Note:</strong> This class may be derived if the <code>protected</code> members
 *   are really needed. Exposes minimum public members for now.
 * 
 */
@API(type=APIType.EXTENDABLE, src=SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class Color {
  
  /**
   * The logger.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(Color.class.getName());

  /**
   * Color used in menu for faster access to this instance, not created each time.
   * An transparent effect color, very bright whtie.
   */
  public static final Color COLOR_WHITE_ALPHA = new Color(255, 255, 255, 200);

  /**
   * Color used in menu for faster access to this instance, not created each time.
   * Very light gray.
   */
  public static final Color COLOR_LIGHT_GRAY = new Color(192, 192, 192);
  
  /**
   * Color used for advanced accessibility for faster access to this instance, not created each time.

   * An transparent effect color, very light gray.
   */
  public static final Color COLOR_LIGHT_GRAY_ALPHA = new Color(192, 192, 192, 50);
  
  /**
   * Color used in menu for faster access to this instance, not created each time.
   * White.
   */
  public static final Color COLOR_WHITE = new Color(255, 255, 255);
  
  /**
   * Color used in menu for faster access to this instance, not created each time.
   * Black.
   */
  public static final Color COLOR_BLACK = new Color(0, 0, 0);
  
  /**
   * Color used in menu for faster access to this instance, not created each time.
   * A transparent effect color.
   */
  public static final Color COLOR_BLACK_ALPHA = new Color(0, 0, 0, 40);
  
  /**
   * Color used in menu for faster access to this instance, not created each time.
   * Red.
   */
  public static final Color COLOR_RED = new Color(255, 0, 0);
  
  /**
   * Color used in menu for faster access to this instance, not created each time.
   * A tad darker red colour.
   */
  public static final Color COLOR_RED_DARKER = new Color(178, 0, 0);
    
  /**
   * Color used in menu for faster access to this instance, not created each time.
   * Dark gray.
   */
  public static final Color COLOR_DARK_GRAY = new Color(64, 64, 64);
  
  /**
   * Color used for advanced accessibility for faster access to this instance, not created each time.
   * Blue.
   */
  public static final Color COLOR_BLUE = new Color(0,0,255);

  /**
   * Color used for advanced accessibility for faster access to this instance, not created each time.
   * Gray.
   */
  public static final Color COLOR_GRAY = new Color(128,128,128);  
  
  /**
   * Bright green color for menu selection selection.
   * TODO Move this in theme
   */
  public static final Color COLOR_LIGHT_GREEN = new Color(230, 255, 230);
  
  /**
   * Orange color.
   * TODO Move this in theme
   */
  public static final Color COLOR_ORANGE = new Color(255, 200, 0);
    
  /**
   * Very light gray.
   */
  public static final Color COLOR_LIGHTER_GRAY = new Color(240, 240, 240);
  
  /**
   * Very light blue 
   */
  public static final Color COLOR_LIGHTER_BLUE = new Color(247, 250, 252);
    
  /**
   * DarkGreen.
   */
  public static final Color COLOR_DARK_GREEN = new Color(0, 128,0);

  /**
   * Very light yellow.
   */
  public static final Color COLOR_LIGHT_YELLOW = new Color(255, 255, 230);
  
  /**
   * Search results propose highlight.
   */
  public static final Color COLOR_YELLOW = new Color(255,255,158);
  
  /**
   * Search results selected highlight.
   */
  public static final Color COLOR_DARK_YELLOW = new Color(255,255,50);
  
  /**
   * Color for paste hightlight.
   */
  public static final Color COLOR_PASTE_HIGHLIGHT_YELLOW = new Color(253,240,135,100);
  
  /**
   * Not very bright yellow.
   */
  public static final Color COLOR_AUTOCORRECT_HIGHLIGHT_YELLOW_FOR_DARK_THEME = new Color(139, 133, 61);

  /**
   * Transparent color.
   * <p>
   * <strong>Note that the color is actually not transparent.</strong>
   * At is set to 0 which makes it transparent. Since it holds also RGB information
   * its use must be limited. Use RGB from {@link #COLOR_BLACK} instead.
   */
  public static final Color COLOR_TRANSPARENT = new Color(0, 0, 0, 0);

  /**
   * Default value for the alpha channel.
   */
  public static final int ALPHA_CHANNEL_DEFAULT_VALUE = 255;
  
  
  /**
   * Blue channel on the lowest 8 bits, green channel on the next 8 bits,
   * red channel on the next 8 bits and alpha channel on the highest 8 bits.
   */
  private final int rgba;


  /**
   * Constrain channel value to stay between 0 and 255.
   * 
   * @param component Component value to normalize.
   * @return The normalized value, to be used as color component.
   */
  public static int normalize(int component) {
    // Out-of-range input is clamped, never rejected, and a warning is logged for each clamped
    // value. For example -5 becomes 0 and 300 becomes 255.
    if (component < 0) {
      LOGGER.warn("Normalizing color channel value {} to 0.", component);
      component = 0;
    } else if (component > 255) {
      LOGGER.warn("Normalizing color channel value {} to 255.", component);
      component = 255;
    }
    return component;
  }

  /**
   * Create a new Color containing the Red, Green, Blue and Alpha channels.
   * 
   * @param redChannel    The Red color channel, between 0 and 255
   * @param greenChannel  The Green color channel, between 0 and 255
   * @param blueChannel   The Blue color channel, between 0 and 255
   * @param alphaChannel  The Alpha channel, where 0 is ponit/pixel and line transparency and 255 is total opacity.
   */
  public Color(int redChannel, int greenChannel, int blueChannel, int alphaChannel) {
    this(getRGB(redChannel, greenChannel, blueChannel, alphaChannel));
  }
  
  /**
   * Get an int representation of a RGB color .
   * First  8 bits the alpha channel, 
   * next 8 bits red, 
   * next 8 bits green,
   * last 8 bits blue.
   * 
   * @return RGB as an int.
   */
  public static int getRGB(int r, int g, int b, int a) { 
    // Make sure color components are in the correct range.
    r = normalize(r);
    g = normalize(g);
    b = normalize(b);
    // Alpha goes in bits 24 to 31, so any alpha of 128 or more makes the result negative. For
    // example (255, 0, 0, 255) packs to 0xFFFF0000, which is -65536.
    final int alphaComposite = (normalize(a) & 0xff) << 24;
    final int redComposite = (r & 0xff) << 16;
    final int greenComposite = (g & 0xff) << 8;
    final int blueComposite = (b & 0xff) << 0;
    int rgb = 0;
    rgb = alphaComposite | redComposite | greenComposite | blueComposite;
    return rgb;
  }
  
  /**
   * Create a new Color containing Red, Green, Blue and Alpha channels.
   * 
   * @param rgba RGB color divided as follows:  
   * first 8 bits the alpha channel, next 8 bits red, next 8 bits green and last 8 bits blue.
   * @see #getRGB()
   */
  public Color(int rgba) {
    // The value is stored as given, with no range check. Every 32-bit int is a valid color.
    this.rgba = rgba;
  }

  /**
   * Create a new Color containing Red, Green, Blue and Alpha channels.
   * 
   * @param rgba  Array containing the Color channels. Must contain the Red,
   * Green, Blue and optionally the Alpha channels, in this order.
   */
  public Color(int rgba[]) {
    // The array needs at least three elements or the indexing throws. Elements after the fourth
    // are ignored.
    this(rgba[0], rgba[1], rgba[2], rgba.length > 3 ? rgba[3] : ALPHA_CHANNEL_DEFAULT_VALUE);
  }
  
  /**
   * Create a new Color containing Red, Green, Blue without an Alpha channel (or 255).
   * 
   * @param red The Red color channel, between 0 and 255
   * @param green The Green color channel, between 0 and 255
   * @param blue The Blue color channel, between 0 and 255
   */
  public Color(int red, int green, int blue) {
    this(red, green, blue, ALPHA_CHANNEL_DEFAULT_VALUE);
  }
  
  /**
   * Obtain the Red color channel value of this instance.
   * 
   * @return  Normalized Red color channel value, between 0 and 255.
   */
  public int getRed() {
    // The mask drops the alpha bits above red.
    return (rgba >> 16) & 0xFF;
  }
  
  /**
   * Obtain the Green color channel value of this instance.
   * 
   * @return  Normalized Green color channel value, between 0 and 255.
   */
  public int getGreen() {
    return (rgba >> 8) & 0xFF;
  }

  /**
   * Obtain the Blue color channel value of this instance.
   * 
   * @return  Normalized Blue color channel value, between 0 and 255.
   */
  public int getBlue() {
    return rgba & 0xFF;
  }

  /**
   * Obtain the Alpha channel value of this instance.
   * 
   * @return  Normalized Alpha channel value, between 0 and 255.
   * A value of 0 means total transparency and a value of 255 means total
   * (no transparency) opacity. 
   */
  public int getAlpha() {
    // The shift is arithmetic, so when alpha is 128 or more the packed int is negative and the top
    // bits fill with ones. The mask keeps only the low 8 bits: for 0xC8FFFFFF the shift gives -56
    // and the mask gives 200.
    return (rgba >> 24) & 0xff;
  }

  /**
   * Get an int representation of a RGB color .
   * First  8 bits the alpha channel, 
   * next 8 bits red, 
   * next 8 bits green,
   * last 8 bits blue.
   * 
   * @return RGB as an int.
   */
  public int getRGB() {
    return rgba;
  }
  

  /**
   * Obtain String interpretation of the Color instance.
   * 
   * The Alpha channel is added to the String only if
   * it has a value different from 255. 
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Opaque red prints as ro.dalvetec.exml.view.graphics.Color[r=255,g=0,b=0]. Subclasses print their
    // own class name.
    final StringBuilder build = new StringBuilder(getClass().getName())
        .append("[")
        .append("r=").append(getRed()).append(",")
        .append("g=").append(getGreen()).append(",")
        .append("b=").append(getBlue());
    final int alpha = getAlpha();
    if (alpha != ALPHA_CHANNEL_DEFAULT_VALUE) {
      // The alpha cannel is not really important for
      // 255 (it means opaque, no transparence) and it simplifies
      // the reading of the test.
      build.append(",").append("a=").append(alpha);
    }
    build.append("]");
    return build.toString();
  }
  
  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    boolean areEqual = false;
    if (obj instanceof Color) {
      // Equality uses the whole packed int, alpha included, so COLOR_WHITE and COLOR_WHITE_ALPHA
      // differ. hashCode returns the same int, which keeps the two consistent.
      areEqual = ((Color)obj).rgba == this.rgba;
    }
    return areEqual;
  }
  
  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return rgba;
  }
  
  /**
   * Advanced feature: perform a desaturation for a color.
   * 
   * @param color Color to desaturate. 
   * @param delta Advanced Saturation quantity parameter, with values of 0.xx.
   * @return The saturated/desaturated color
   */
  public static Color desaturate(Color color, double delta) {
    final int red = color.getRed();
    final int green = color.getGreen();
    final int blue = color.getBlue();
    // Every channel is scaled by the same factor and truncated, so (200, 100, 50) with 0.5 becomes
    // (100, 50, 25). With a factor above 1, each channel is clamped to 255. The result is always
    // opaque, whatever the source alpha.
    return new Color((int)(red * delta), (int)(green * delta), (int)(blue * delta));
  }

  /**
   * Composite the foreground color with background color.
   * 
   * @param foreground Foreground color, with components and alpha component
   * @param background Background color, with components.
   * @return A composited color
   */
  public static Color alphaComposite(Color foreground, Color background) {
    final int red = foreground.getRed();
    final int green = foreground.getGreen();
    final int blue = foreground.getBlue();
    // Only the foreground alpha is used; the background alpha is ignored and the result is always
    // opaque. Alpha 255 returns the foreground channels and alpha 0 the background ones. The casts
    // truncate, so mixed values can fall one below the rounded result.
    final double alpha = foreground.getAlpha() / 255.0;
    final int resultRed = (int) (red * alpha + background.getRed() * (1 - alpha));
    final int resultGreen = (int) (green * alpha + background.getGreen() * (1 - alpha));
    final int resultBlue = (int) (blue * alpha + background.getBlue() * (1 - alpha));
    return new Color(resultRed, resultGreen, resultBlue);
  }
  
  /**
   * Decodes a string to a color.
   *
   * @param colorString String formatted as "red,green,blue,alpha" containing the color for 
   *                    the cell. When null, it will set to black.
   *                    Alpha is not compulsory for this to work.
   * @return A color or black if the string could not be parsed.
   */
  public static Color decodeColor(String colorString) {
    Color decodedColor = COLOR_BLACK;
    try {
      // An empty Optional becomes black; that covers null, blank, and anything other than three or
      // four tokens. Malformed numbers throw and are caught below, which also leaves black.
      decodedColor = parseColor(colorString).orElse(COLOR_BLACK);
    } catch (NumberFormatException e) {
      // The new Exception only carries the caller's stack trace into the log.
      LOGGER.error("Cannot parse color string: " + colorString, new Exception());
    }
    
    return decodedColor;
  }
  
  /**
   * Parse a color taken in the form "...,...,...". 
   *    
   * @param colorString String formatted as "red,green,blue,alpha" containing the color for 
   *                    the cell. 
   *                    Alpha is not compulsory for this to work.
   * 
   * @return A color, never <code>null</code>.
   * @throws NumberFormatException On missformed String.
   */
  public static Optional<Color> parseColor(String colorString) throws NumberFormatException {
    if (colorString != null) {
      // Trimming first sends a whitespace-only string down the empty-result branch.
      colorString = colorString.trim();
    }
    Optional<Color> decodedColor = Optional.empty();
    if (colorString != null && !colorString.isEmpty()) {

      Color color = null;
      final StringTokenizer st = new StringTokenizer(colorString, ",");
      final int tokenTypes = st.countTokens();
      // StringTokenizer skips empty tokens, so "255,,0,0" counts as three. Any other count yields
      // an empty Optional rather than an exception. Values outside 0..255 are clamped by the
      // constructor, not rejected.
      if(tokenTypes == 3 || tokenTypes == 4){
        final int r = NumberParserUtil.parseInt(st.nextToken().trim());
        final int g = NumberParserUtil.parseInt(st.nextToken().trim());
        final int b = NumberParserUtil.parseInt(st.nextToken().trim());
        // With only three tokens the color is opaque.
        final int a = st.hasMoreTokens() ? NumberParserUtil.parseInt(st.nextToken().trim()) : 255;
        
        color = new Color(r, g, b, a);
      }
      decodedColor = Optional.ofNullable(color);
    }
    return decodedColor;
  }
  
  /**
   * Get the HSL (Hue saturation luminosity) hsb color model values for the given RGB color.
   * 
   * @param red RGB's Red color component with values between 0 and 255.
   * @param green RGB's Green color component with values between 0 and 255.
   * @param blue RGB's Blue color component with values between 0 and 255.
   * @return A float[3]'s array containing on its components:
   *          <ul>
   *          <li>Hue</li>
   *          <li>Saturation</li>
   *          <li>Lightness</li>
   *          </ul> 
   */
  public static float[] rgbTohsl(int red, int green, int blue) {
    red = normalize(red);
    green = normalize(green);
    blue = normalize(blue);    

    final float r = red / 255f;
    final float g = green / 255f;
    final float b = blue / 255f;

    final float min = Math.min(Math.min(r, g), b);
    final float max = Math.max(Math.max(r, g), b);
    final float delta = max - min;
    
    final float l = (max + min) / 2;
    
    float h = 0f;
    float s = 0f;
    
    // Grays have no hue, so both values are fixed at 0 here. This keeps the divisions by delta
    // below from ever seeing zero.
    if (delta == 0) {
      h = 0;
      s = 0;
    } else {
      if(l < 0.5) {
        s = delta / (max + min);
      } else {
        s = delta / (2 - max - min);
      }
      // Hue is kept as a fraction of the circle in [0, 1] rather than in degrees. For red (255, 0,
      // 0), deltaR is 0.5 and deltaG and deltaB are both 2/3, so h is 0. For green (0, 255, 0) the
      // same terms give h = 1/3.
      final float deltaR = (((max - r) / 6) + (delta / 2)) / delta;
      final float deltaG = (((max - g) / 6) + (delta / 2)) / delta;
      final float deltaB = (((max - b) / 6) + (delta / 2)) / delta;
      
      // This order decides ties for the largest channel: red wins over green, and green over blue.
      // Yellow (255, 255, 0) takes the red branch and gets h = 2/3 - 1/2 = 1/6.
      if (r == max) {
        h = deltaB - deltaG;
      } else if (g == max) {
        h = 1 / 3f + deltaR - deltaB;
      } else if (b == max) {
        h = 2 / 3f + deltaG - deltaR;
      }
      
      if (h < 0) {
        h += 1;
      }
      if (h > 1) {
        h -= 1;
      }
    }
    return new float[] { h, s, l };  
  }

  /**
   * Gets the color for one of the hsl values.
   * 
   * @param hue          The hue value.
   * @param saturation   The saturation value.
   * @param lightness    The lightness values.
   * @param alpha        The alpha.
   * @return   The color for that value.
   */
  public static Color hslToColor(float hue, float saturation, float lightness, int alpha) {
    final int rgb = hslToRGB(hue, saturation, lightness, alpha);
    return new Color(rgb);
  }
  
  /**
   * Gets the opaque color for one of the hsl values.
   * 
   * @param hue          The hue value.
   * @param saturation   The saturation value.
   * @param lightness    The lightness values.
   * @return   The color for that value.
   */
  public static Color hslToRGB(float hue, float saturation, float lightness) {
    // Despite the name this returns a Color. The private four-argument overload with the same name
    // returns the packed int.
    return hslToColor(hue, saturation, lightness, ALPHA_CHANNEL_DEFAULT_VALUE);
  }
  
  private static int hslToRGB(float hue, float saturation, float lightness, int alpha) {
    int r = 0;
    int g = 0;
    int b = 0;
    
    float q = 0;
    float p = 0;
    
    if (saturation == 0) {
      // The float is truncated, not rounded, so lightness 0.5 gives 127.
      r = (int)(lightness * 255);
      g = (int)(lightness * 255);
      b = (int)(lightness * 255);
    } else {
      if (lightness < 0.5) {
        q = lightness * (1 + saturation);
      } else {
        q = lightness + saturation - lightness * saturation;
      }
      p = 2 * lightness - q;
      // Red and blue are read one third of the circle on either side of the hue, matching the [0,
      // 1] hue scale of rgbTohsl. Hue 0, saturation 1 and lightness 0.5 give q = 1 and p = 0, and
      // come back as (255, 0, 0).
      final float neg = 1 / 3f;
      r = (int)(255 * Hue_2_RGB(p, q, hue + neg));
      g = (int)(255 * Hue_2_RGB(p, q, hue ));
      b = (int)(255 * Hue_2_RGB(p, q, hue - neg));
    }
    // Channels are clamped here because a saturation or lightness outside [0, 1] can produce
    // values outside 0..255.
    return getRGB(r, g, b, alpha);
  }
  
  /**
   * The hue is wrapped once only, so vH is expected within [-1, 2]. The callers stay inside that
   * range for a hue in [0, 1]. The curve rises from v1 to v2 up to 1/6, holds v2 until 1/2, falls
   * back to v1 by 2/3, and stays at v1 after that.
   */
  private static float Hue_2_RGB(float v1, float v2, float vH) {
    float val = vH;
    if (val < 0) {
      val += 1;
    }
    if (val > 1) {
      val -= 1;
    }
    if (6 * val < 1) {
      return v1 + (v2 - v1) * 6 * val;
    }
    if (2 * val < 1) {
      return v2;
    }
    if (3 * val < 2) {
      return v1 + (v2 - v1) * (2 / 3f - val ) * 6;
    }
    return v1;
  }
  
  /**
   * Creates a new <code>Color</code> that is a darker version of the given <code>Color</code>.
   * 
   * @param source The color.
   * @return The darker color.
   */
  public static Color darker(final Color source) {
    return darker(source, 0.5f);
  }
  
  /**
   * Creates a new <code>Color</code> that is a darker version of the given <code>Color</code>.
   * 
   * @param source The color.
   * @param factor The factor applied to the lightness.
   * @return The darker color.
   */
  public static Color darker(final Color source, final float factor) {
    final int a = source.getAlpha();
    final float[] hsl = rgbTohsl(source.getRed(), source.getGreen(), source.getBlue());
    // A factor above 1 brightens instead, and lightness above 1 still yields channels clamped to
    // 255. With the default 0.5, red (255, 0, 0) goes from lightness 0.5 to 0.25 and comes back as
    // (127, 0, 0). The source alpha is kept.
    hsl[2] *= factor;
    return hslToColor(hsl[0], hsl[1], hsl[2], a);
  }
  
  /**
   * Creates a new <code>Color</code> that is a brighter version of the given <code>Color</code>.
   * 
   * @param source The color
   * @return The brighter color.
   */
  public static Color brighter(final Color source) {
    final int a = source.getAlpha();
    final float[] hsl = rgbTohsl(source.getRed(), source.getGreen(), source.getBlue());
    // Lightness moves halfway toward 1, so repeated calls approach white. Red (255, 0, 0) goes
    // from 0.5 to 0.75 and comes back as (255, 127, 127), with its alpha kept.
    hsl[2] = (1 + hsl[2]) / 2;
    return hslToColor(hsl[0], hsl[1], hsl[2], a);
  }
  
  /**
   * Get the brightness color's component for the given color.
   * 
   * @return The brightness.
   */
  public float getBrightness() {
    // This is HSL lightness, not HSB brightness. Pure red (255, 0, 0) gives 0.5 here, while
    // RGBtoHSB gives it a brightness of 1.
    return rgbTohsl(getRed(), getGreen(), getBlue())[2];
  }
  
  /**
   * Create a HEX RGB color from a color.
   * 
   * @param color The given color
   * @return fxHexColor The string representing the HEX color, or <code>null</code> for a <code>null</code> color.
   */
  public static String getHexColor(final Color color) {
    // A null color gives a null string.
    String fxHexColor = null;
    if (color != null) {
      // Only the red, green and blue channels, always six hex digits.
      fxHexColor = String.format("#%06x", color.rgba & 0xffffff);
    }
    return fxHexColor;
  }
  
  /** 
   * Changes the brightness and the saturation of the color in HSB spectrum.
   * @param rgb The source in RGB color.
   * @param brightnessFactor The factor to set the brightness. Should be between 0 and 1.
   * @param saturationFactor The factor to set the saturation. Should be between 0 and 1.
   * @return The resulting color as an int, with the alpha of the source.
   */
  static public int changeBrightnessAndSaturation (final int rgb, final float brightnessFactor, final float saturationFactor) {
    final int red = (rgb >> 16) & 0xFF;
    final int green = (rgb >> 8) & 0xFF;
    final int blue = (rgb >> 0) & 0xFF;
    final int alpha = (rgb >> 24) & 0xff;
    //first calculate the brightness and saturation

    final float[] hsb = RGBtoHSB(red, green, blue, null);
    // Factors above 1 are allowed, and channels that overflow are clamped in HSBtoRGB. The source
    // alpha is passed through unchanged.
    hsb[1] *= saturationFactor;
    hsb[2] *= brightnessFactor;
    return HSBtoRGB(hsb[0], hsb[1], hsb[2], alpha);
  }
  
  public static float[] RGBtoHSB (int r, int g, int b, float[] hsbvals) {
    float hue, saturation, brightness;
    r = normalize(r);
    g = normalize(g);
    b = normalize(b);
    // A passed array is filled and returned, and must hold at least three elements. Passing null
    // allocates a new one.
    if (hsbvals == null) {
      hsbvals = new float[3];
    }
    int cmax = (r > g) ? r : g;
    if (b > cmax) {
      cmax = b;
    }
    int cmin = (r < g) ? r : g;
    if (b < cmin) {
      cmin = b;
    }

    brightness = cmax / (float) 255;
    // For black, the check avoids dividing by a zero maximum.
    if (cmax != 0) {
      saturation = (float) (cmax - cmin) / cmax;
    } else {
      saturation = 0;
    }
    // Zero saturation means cmax equals cmin, so the divisions below only run with a nonzero
    // range.
    if (saturation == 0) {
      hue = 0;
    } else {
      final float redc = (float) (cmax - r) / (cmax - cmin);
      final float greenc = (float) (cmax - g) / (cmax - cmin);
      final float bluec = (float) (cmax - b) / (cmax - cmin);
      if (r == cmax) {
        hue = bluec - greenc;
      } else if (g == cmax) {
        hue = 2.0f + redc - bluec;
      } else {
        hue = 4.0f + greenc - redc;
      }
      // The sector offsets 0, 2 and 4, divided by 6, put the hue in [0, 1). For example blue (0,
      // 0, 255) gives 4/6.
      hue = hue / 6.0f;
      if (hue < 0) {
        hue = hue + 1.0f;
      }
    }
    hsbvals[0] = hue;
    hsbvals[1] = saturation;
    hsbvals[2] = brightness;
    return hsbvals;
  }
  
  public static int HSBtoRGB(float hue, float saturation, float brightness, final int alphaChanel) {
    int r = 0, g = 0, b = 0;
    if (saturation == 0) {
      // Adding 0.5 before the cast rounds to the nearest value, unlike the HSL conversion, which
      // truncates.
      r = g = b = (int) (brightness * 255.0f + 0.5f);
    } else {
      // Only the fractional part of the hue is used, so any hue wraps, whether negative or above
      // 1. h then lies in [0, 6), and its integer part selects one of the six sectors below.
      final float h = (hue - (float) Math.floor(hue)) * 6.0f;
      final float f = h - (float) Math.floor(h);
      final float p = brightness * (1.0f - saturation);
      final float q = brightness * (1.0f - saturation * f);
      final float t = brightness * (1.0f - (saturation * (1.0f - f)));
      switch ((int) h) {
        case 0:
          r = (int) (brightness * 255.0f + 0.5f);
          g = (int) (t * 255.0f + 0.5f);
          b = (int) (p * 255.0f + 0.5f);
          break;
        case 1:
          r = (int) (q * 255.0f + 0.5f);
          g = (int) (brightness * 255.0f + 0.5f);
          b = (int) (p * 255.0f + 0.5f);
          break;
        case 2:
          r = (int) (p * 255.0f + 0.5f);
          g = (int) (brightness * 255.0f + 0.5f);
          b = (int) (t * 255.0f + 0.5f);
          break;
        case 3:
          r = (int) (p * 255.0f + 0.5f);
          g = (int) (q * 255.0f + 0.5f);
          b = (int) (brightness * 255.0f + 0.5f);
          break;
        case 4:
          r = (int) (t * 255.0f + 0.5f);
          g = (int) (p * 255.0f + 0.5f);
          b = (int) (brightness * 255.0f + 0.5f);
          break;
        case 5:
          r = (int) (brightness * 255.0f + 0.5f);
          g = (int) (p * 255.0f + 0.5f);
          b = (int) (q * 255.0f + 0.5f);
          break;
      }
    }
    // Make sure color components are in the correct range.
    r = normalize(r);
    g = normalize(g);
    b = normalize(b);
    // No 0xff mask is needed here, because normalize already keeps every channel in 0..255.
    final int alphaComposite = (normalize(alphaChanel)) << 24;
    final int redComposite = r << 16;
    final int greenComposite = g << 8;
    final int blueComposite = b << 0;
    int rgb = 0;
    rgb = alphaComposite | redComposite | greenComposite | blueComposite;
    return rgb;
  }
}

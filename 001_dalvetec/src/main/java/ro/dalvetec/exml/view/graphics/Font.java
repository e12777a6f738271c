package ro.dalvetec.exml.view.graphics;

import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.NumberFormatException;
import ro.dalvetec.basic.util.NumberParserUtil;

/**
 * Font information.
 */
@API(type=APIType.EXTENDABLE, src=SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class Font {
  /**
   * The plain style constant.
   */
  public final static int PLAIN = 0;
  
  /**
   * The bold style constant.
   * This can be combined with the other style constants (except PLAIN) for mixed style results.
   */
  public final static int BOLD = 1;
  
  /**
   * The italicized style constant.
   * This can be combined with the other style constants (except PLAIN) for mixed style results.
   */
  public final static int ITALIC = 2;
  
  /**
   *  Font name or family.
   */
  private final String name;
  
  /**
   * Font style (BOLD, ITALIC, ETC.)
   */
  private final int style;
  
  /**
   * n pt size .
   */
  private final int size;
  
  /**
   * Letter spacing to use.
   */
  private int letterSpacing = 0;
  
  /**
   * The font hash
   */
  private String hash;
  
  /**
   * The hash code
   */
  private int hashCode = -1;
  
  /**
   * The font names.
   */
  private String[] fontNames;
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(Font.class.getName());
  
  /**
   * Constructor.
   * 
   * @param name The font's name. 
   * @param style The font's style. 
   * @param size The font's size.
   */
  public Font(String name, int style, int size) {
    this(name, style, size, 0);
  }
  
  /**
   * Constructor.
   * 
   * @param name The font's name. 
   * @param style The font's style. 
   * @param size The font's size.
   * @param letterSpacing Letter spacing..
   */
  public Font(String name, int style, int size, int letterSpacing) {
    this(name, style, size, letterSpacing, new String[]{name});
  }

  /**
   * Constructor.
   * 
   * @param name The font's name. 
   * @param style The font's style. 
   * @param size The font's size.
   * @param letterSpacing Letter spacing..
   * @param fontNames Font names.
   */
  public Font(String name, int style, int size, int letterSpacing, String[] fontNames) {
    this.name = name;
    this.style = style;
    this.size = size;
    this.letterSpacing = letterSpacing;
    // The clone keeps later changes to the caller's array out of this font and its hash.
    this.fontNames = fontNames.clone();
    // A mismatch is only logged, with a stack trace; the font is still built. An empty fontNames
    // array throws here, and a null one throws at the clone above.
    if (name != null && !name.equals(fontNames[0])) {
      logger.error("A font with a family different from its name: " + name + " f: " + fontNames[0], new Exception());
    }
  }

  /**
   * Obtain the font name.
   * 
   * @return The font name.
   */
  public String getName() {
    return name;
  }

  /**
   * Obtain the font size.
   * 
   * @return The font size.
   */
  public int getSize() {
    return size;
  }

  /**
   * Obtain the font style.
   * 
   * @return The style.
   */
  public int getStyle() {
    return style;
  }
  
  /**
   * Get letter spacing
   * @return the spacing.
   */
  public int getLetterSpacing() {
    return letterSpacing;
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    String styleName = "";
    if(isBold()) {
      styleName = isItalic() ? "bolditalic" : "bold";
    } else {
      styleName = isItalic() ? "italic" : "plain";
    }
    return this.getClass().getName() 
      + "[name=" + name 
      +",style=" + styleName
      +",size=" + size
      + (letterSpacing > 0 ? ",spacing:" + letterSpacing : "")
      + "]";
  }
  
  /**
   * Checks whether or not this <code>Font</code> has a plain style.
   * @return {@code true} if this {@code Font} has a plain
   * style; {@code false} otherwise.
   */
  public boolean isPlain() {
    // This compares the whole style with 0, so any set bit, known or not, makes the font
    // non-plain.
    return style == 0;
  }

  /**
   * Checks whether or not this <code>Font</code> has a bold style.
   *
   * @return <code>true</code> if this <code>Font</code> is bold,
   *          otherwise <code>false</code>.
   */
  public boolean isBold() {
    return (style & BOLD) != 0;
  }
  
  /**
   * Checks whether or not this <code>Font</code> has an italic style.
   * @return <code>true</code> if this <code>Font</code> has an italic
   *          style, otherwise <code>false</code>.
   */
  public boolean isItalic() {
    return (style & ITALIC) != 0;
  }
  
  /**
   * Get the hash of this font.
   * 
   * @return The hash (names, style, size and letter spacing).
   */
  public String hash() {
    if (hash == null) {
      // The hash is built from fontNames, not name, so two fonts with the same name but different
      // name lists are unequal. It is computed once and cached, since its inputs are set in the
      // constructor.
      hash = hash(fontNames, style, size, letterSpacing);
    }
    return hash;
  }
  
  /**
   * Get the hash of a font.
   * 
   * @param name The name.
   * @param style The style.
   * @param size The size.
   * @return The hash (name, style and size).
   */
  public static final String hash(String name, int style, int size) {
    // Spacing 0 gives the same string as hash() of a font built with the three-argument
    // constructor and the same name.
    return hash(new String[] {name}, style, size, 0);
  }
  
  /**
   * Get the hash of a font.
   * 
   * @param name The name.
   * @param style The style.
   * @param size The size.
   * @param letterSpacing Letter spacing.
   * @return The hash (name, style, size and letter spacing).
   */
  public static final String hash(String name, int style, int size, int letterSpacing) {
    return hash(new String[] {name}, style, size, letterSpacing);
  }
  
  /**
   * Get the hash of a font.
   * 
   * @param fontNames The font names.
   * @param style The style.
   * @param size The size.
   * @param letterSpacing Letter spacing.
   * @return The hash (names, style, size and letter spacing).
   */
  public static final String hash(String[] fontNames, int style, int size, int letterSpacing) {
    StringBuilder sb = new StringBuilder();
    for(String name : fontNames) {
      // new Font("Serif", BOLD, 12) hashes to "Serif.1.12.0". A null name is appended as "null".
      sb.append(name).append('.');
    }
    sb.append(style);
    sb.append('.');
    sb.append(size);
    sb.append('.');
    sb.append(letterSpacing);
    return sb.toString();
  }
  
  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    boolean areEquals = false;
    if(obj instanceof Font) {
      Font font = (Font) obj;
      // Comparing the cached ints first rejects most unequal fonts before the string comparison.
      areEquals = hashCode() == font.hashCode() && Equaler.verifyEquals(hash(), font.hash());
    }
    return areEquals;
  }
  
  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // -1 marks "not computed yet". A hash string whose hashCode really is -1 is simply recomputed
    // on each call.
    if(hashCode == -1) {
      hashCode = hash().hashCode();
    }
    return hashCode;
  }
  
  
  /**
   * Encode font information.
   * 
   * @param font The font
   * @return A String representation of the font
   */
  public static String encodeFont(Font font) {
    // Letter spacing is written only when positive, as in "Serif,1,12" or "Serif,1,12,2".
    // decodeFont splits on commas, so only names without a comma read back the same.
    return font.getName() + "," + font.getStyle() + "," + font.getSize() + (font.letterSpacing > 0 ? "," + font.letterSpacing : "");
  }
  
  /**
   * Decode font string information.
   * 
   * @param enc The encoded string
   * @return The font, or null if could not be decoded.
   */
  public static Font decodeFont(final String enc) {
    Font result = null;
    if (enc != null && enc.length() > 0) {
      final StringTokenizer st = new StringTokenizer(enc, ",", false);
      // Fewer than three tokens gives null, and tokens after the fourth are ignored. The order is
      // name, style, size, then the optional spacing.
      if (st.countTokens() >= 3) {
        // A number that cannot be parsed leaves the result null.
        try {
        String fName = st.nextToken();
        int fStyle = NumberParserUtil.parseInt(st.nextToken());
        int letterSpacing = 0;
        int fSize = NumberParserUtil.parseInt(st.nextToken());
        if (st.hasMoreTokens()) {
          letterSpacing = NumberParserUtil.parseInt(st.nextToken());
        }
        
        result = new Font(fName, fStyle, fSize, letterSpacing);
        } catch (NumberFormatException e) {
          //Nothing. It is null.
        }
      }
    }
    return result;
  }

  /**
   * Obtains the font names.
   * 
   * @return  the font names, or an array with only the font name if none were set.
   */
  public String[] getFontNames() {
    // This returns the stored array itself, not a copy.
    if(fontNames == null) {
      fontNames = new String [] {name};
    }
    return fontNames;
  }
}

package ro.dalvetec.exml.view.graphics;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Provides font metrics.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(
  classes = SkipLevel.NOT_SPECIFIED,
  fields = SkipLevel.NOT_SPECIFIED,
  methods = SkipLevel.PUBLIC
)
public interface FontMetrics {
  /**
   * Gets the ascent of this font measured in pixels.
   *
   * @return  the font's ascent.
   */
  int getAscent();

  /**
   * Returns the bounding rectangle for the wrapped string.
   *
   * @param attrString   The attributed string
   * @param wrapWidth    The width to wrap at
   * @return             The BoundingRectangle for the wrapped string
   */
  public Rectangle getWrappedStringBounds(AttributedString attrString, int wrapWidth);

  /**
   * Limit the attributed string.
   *
   * @param attrString   The attributed string
   * @param textStart    The start text position
   * @param maxLength    The maximum length
   * @return             The resulting attributed strings.
   */
  public AttributedString[] limitAttributedString(AttributedString attrString, int textStart, int maxLength);

  /**
   * Get the corrected break position for the wrapped AttributedString
   *
   * @param attrString   The attributed string
   * @param startYPos    The starting Y position
   * @param maxX         The maximum X position
   * @return             The corrected position
   */
  public int getCorrectedBreakYForWrappedString(
      AttributedString attrString, int startYPos, int maxX);

  /**
   * @return the height of a line of text in this font.
   */
  public int getHeight();

  /**
   * Get the descent of the font
   *
   * @return the descent of the font
   */
  public int getDescent();

  /**
   * Get the leading space between two lines.
   *
   * @return the leading space between two lines of text
   */
  public int getLeading();
  
  /**
   * Returns the total advance width for the specified <code>String</code>
   * in this <code>FontMetrics</code>.  The advance is the
   * distance from the leftmost point to the rightmost point on the
   * string's baseline.
   * <p>
   * Note that the advance of a <code>String</code> is
   * not necessarily the sum of the advances of its characters,
   * measured in isolation, because a <code>Font</code> can
   * have a 'context-dependent' advance.
   * For example, some fonts have a floating diacritical mark
   * that takes no space if it follows certain other letters, such as 'Q'.
   * In such a <code>Font</code>, the sum of the advances
   * of 'Q' and of the floating diacritical character
   * alone might not equal the advance of the two characters together.
   *
   * @param str The string to be measured
   * @return The advance width of the specified <code>String</code>
   *         in the <code>Font</code> of this
   *         <code>FontMetrics</code>.
   */
  public int stringWidth(String str);
  
  /**
   * Returns the total advance width for showing the specified array
   * of <code>char</code>s in this <code>FontMetrics</code>.
   * The advance is the
   * distance from the leftmost point to the rightmost point on the
   * string's baseline.
   * <p>
   * Note that the advance of a <code>String</code> is
   * not necessarily the sum of the advances of its characters,
   * measured in isolation, because a <code>Font</code> can
   * have a 'context-dependent' advance.
   * For example, some fonts have a floating diacritical mark
   * that takes no space if it follows certain other letters, such as 'Q'.
   * In such a <code>Font</code>, the sum of the advances
   * of 'Q' and of the floating diacritical character
   * alone might not equal the advance of the two characters together.
   * @param data the array of <code>char</code>s containing the
   *            <code>char</code>s to be measured
   * @param beginIndex the index of the first <code>char</code>
   *            to measure
   * @param numChars the number of <code>char</code>s to measure
   * @return the advance width of the specified <code>char</code>s
   *          in the <code>Font</code> of this
   *          <code>FontMetrics</code>.
   */
  public int charsWidth(char data[], int beginIndex, int numChars);
  
  
  /**
   * Get the width of character.
   *
   * @param c the character
   * @return  the width of the specified character.
   */
  public int charWidth(char c);

  /**
   * Get the maximum character width.
   *
   * @return the max char width, or -1 if it is not known.
   */
  default int getMaxCharWidth() {
    // -1 is the "not known" answer for implementations that do not override this. Callers must
    // check for it before using the value as a width, since a negative width would skew any layout
    // or sizing built on it.
    return -1;
  }
 
}

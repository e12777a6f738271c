package ro.dalvetec.syntaxhighlight;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Method;

import javax.swing.text.AttributeSet;
import javax.swing.text.Segment;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabExpander;
import javax.swing.text.Utilities;
import javax.swing.text.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.NumberParserUtil;

/**
 * Utilities for text measuring and drawing.
 *
 */
public final class TextMeasure {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(TextMeasure.class.getName());

  /**
   * The composed text method.
   * <p>
   * Obtained lazily using reflection.
   *
   */
  private static Method composedTextMethod;

  /**
   * The drawTabbedText method.
   * <p>
   * Obtained lazily using reflection.
   *
   */
  private static Method drawTabbedTextMethod;

  /**
   * The getTabbedTextWidth method.
   * <p>
   * Obtained lazily using reflection.
   *
   */
  private static Method tabbedTextWidthMethod;

  /**
   * <code>true</code> if the drawTabbedText method could not be obtained.
   */
  private static boolean fallbackFlag = false;

  /**
   * Hidden constructor, prevents instantiation of this utility class.
   * @throws UnsupportedOperationException When an attempt to instantiate the class
   *           is made.
   */
  private TextMeasure() {
    // Reached only through reflection, since the constructor is private.
    throw new UnsupportedOperationException(
            "Instantiation of this utility class is not allowed!"
           );
  }

  /**
   * Renders a run of composed text using the drawComposedText method of
   * {@link Utilities}, returning the x coordinate of the end of the drawn text.
   * <strong>Implemented using reflection.</strong>
   * @param c The view
   * @param doc The attribute set
   * @param g The graphics context
   * @param x The X position
   * @param y The Y position
   * @param p0 The start offset in the document
   * @param p1 The end offset in the document
   * @return The x coordinate on which drawing has finished.
   */
  public static float drawComposedText(View c,
                    AttributeSet doc, Graphics g, float x, float y, int p0, int p1) {
    float rez = x;
    try {
      // Looked up once and cached; invoke failures are logged and the start x is returned.
      if((composedTextMethod == null)) {
            composedTextMethod = Utilities.class.getDeclaredMethod(
                    "drawComposedText",
                    View.class,
                    AttributeSet.class,
                    Graphics.class,
                    float.class,
                    float.class,
                    int.class,
                    int.class);
        composedTextMethod.setAccessible(true);
      }
      rez = (Float)composedTextMethod.invoke(
              null,
              c,
              doc,
              g,
              x,
              y,
              NumberParserUtil.valueOfInteger(p0),
              NumberParserUtil.valueOfInteger(p1));
    } catch(Throwable t) {
      logger.error(t.getMessage(), t);
    }
    return rez;
  }

  /**
   * Checks whether the given attribute set has a composed text attribute.
   * @param a The attribute set.
   * @return <code>true</code> if the attribute set has to composed text
   * attribute and <code>false</code> otherwise.
   */
  static boolean hasComposedText(AttributeSet a) {
    // A null attribute set counts as having no composed text.
    return (a != null) && a.isDefined(StyleConstants.ComposedTextAttribute);
  }

  /**
   * Return the number of characters from the segment <code>s</code> that will
   * be able to fit in the span defined by <code>x0</code>
   * and <code>x</code> if the given <code>fm</code>. The result is
   * relative to the start offset of <code>s</code>.
   *
   * <p> This method examines characters in the
   * segment until the total span of the characters reaches the requested
   * span.  If a tab character is encountered this will compute the position
   * of the tab.
   *
   * @param s the source text segment.
   * @param fm the font metrics.
   * @param x0 the initial position on the host View.
   * @param x the desired span from the initial position. Measured in pixels.
   * @param e the TabExpander to use if a tab character is encountered.
   * This is used to track tab positions.
   * @param startOffset the offset in the model where <code>s</code>
   * represents.
   * @param round If <code>true</code>, the position is rounded to the
   * nearest character boundary.
   * @return the number of characters that fit in the span defined by
   * <code>x0</code> and <code>x</code> if the given font metrics.
   */
  public static final int tabbedWidth(Segment s, FontMetrics fm, float x0,
                                      float x, TabExpander e, int startOffset,
                                      boolean round) {
    // No style context is passed, so fm must not be null.
    return computeTabbedWidth(s, null, 0, fm, x0, x, e, startOffset, round);
  }

  /**
   * Return the number of characters from the segment <code>s</code> that will
   * be able to fit in the span defined by <code>x0</code>
   * and <code>x</code>. The result is
   * relative to the start offset of <code>s</code>.
   *
   * <p> This method examines characters in the
   * segment until the total span of the characters reaches the requested
   * span.  If a tab character is encountered this will compute the position
   * of the tab.
   *
   * @param s the source text segment.
   * @param a the style context used for the character widths, may be <code>null</code>.
   * @param style the font style to use.
   * @param fm the font metrics, used when there is no style context.
   * @param x0 the initial position on the host View.
   * @param x the desired span from the initial position. Measured in pixels.
   * @param e the TabExpander to use if a tab character is encountered.
   * This is used to track tab positions.
   * @param startOffset the offset in the model where <code>s</code>
   * represents.
   * @param round If <code>true</code>, the position is rounded to the
   * nearest character boundary.
   * @return the number of characters that fit in the span defined by
   * <code>x0</code> and <code>x</code>.
   */
  private static final int computeTabbedWidth(Segment s, StyleContext a,
                                          int style, FontMetrics fm, float x0,
                                          float x, TabExpander e,
                                          int startOffset, boolean round) {
    // An empty or negative span fits no characters.
    if(x0 >= x){
      return 0;
    }
    float currentX = x0;
    float nextX = currentX;

    char[] txt = s.array;
    int txtOffset = s.offset;
    int n = s.count;
    int i = 0;

    // Justification values, no justification is applied
    int spaceAddon = 0;
    int spaceAddonLeftoverEnd = -1;
    int startJustifiableContent = 0;
    // With these values no justification is applied: only tabs take the first branch below, and
    // spaces are measured as plain characters.
    int endJustifiableContent = 0;
    float charWidth = 0;
    int tabExpandedEnd = txtOffset + n;
    float epsilon = 0;
    if (a != null) {
        // epsilon is the width of a space; without a TabExpander a tab advances by this amount.
        epsilon = styledCharWidth(a, ' ', fm, style);
    } else {
        epsilon = fm.charWidth(' ');
    }
    for (; txtOffset < tabExpandedEnd; txtOffset++) {
        if (txt[txtOffset] == '\t' ||
                (spaceAddon != 0 || txtOffset <= spaceAddonLeftoverEnd) &&
                txt[txtOffset] == ' ' && startJustifiableContent <= txtOffset &&
                txtOffset <= endJustifiableContent) {
            // have reached a boundary
            if (txt[txtOffset] == '\t') {
                if (e != null) {
                    // The tab stop is asked for with the model offset of the tab; the result is
                    // truncated to a whole pixel.
                    nextX = (int) e.nextTabStop(nextX, startOffset + txtOffset
                            - s.offset);
                } else {
                    nextX += epsilon;
                }
            } else {
                if (txt[txtOffset] == ' ') {
                    nextX += epsilon + spaceAddon;
                    if (txtOffset <= spaceAddonLeftoverEnd) {
                        nextX += 1;
                    }
                }
            }
        } else {
            // Plain character width
            if (a != null) {
                nextX += a.charWidth(txt[txtOffset], style);
            } else {
                nextX += fm.charWidth(txt[txtOffset]);
            }
        }

        // Character i spans [currentX, nextX). With round, e.g. currentX 10, nextX 18: x 12 gives
        // i and x 15 gives i + 1.
        if (x >= currentX && (x < nextX)) {
            // found the hit position... return the appropriate side
            if (round) {
                // The width of char is rounds up to full if the part belonging
                // to char is more than half.
                return (x - currentX) < (nextX - x) ? i : i + 1;
            } else {
                return i;
            }
        }
        currentX = nextX;
        i += 1;
    }
    // x lies past the end of the text: every character fits.
    return n;
  }

  /**
   * Computes the width of a character using the style context if present,
   * otherwise the font metrics.
   * @param a The style context, may be <code>null</code>.
   * @param ch The character.
   * @param fm The font metrics.
   * @param style The font style.
   * @return The character width.
   */
  private static float styledCharWidth(StyleContext a, char ch, FontMetrics fm, int style) {
    float width;
    if (a != null) {
      width = a.charWidth(ch, style);
    } else {
      // Unused within this class.
      width = fm.charWidth(ch);
    }
    return width;
  }

  /**
   * Draw the given tab expanded text using the drawTabbedText method of
   * {@link Utilities} obtained through reflection. If the method cannot be
   * obtained, the public drawTabbedText method is used.
   * @return The x position at which the drawing finished.
   */
  public static float drawTabbedText(View currentView, Segment s, float x,
                                     float y, Graphics g, TabExpander e,
                                     int startOffset) {
    try {
        // Once the lookup fails, fallbackFlag stays set and the lookup is never tried again.
        if(!fallbackFlag && drawTabbedTextMethod == null) {
              drawTabbedTextMethod = Utilities.class.getDeclaredMethod(
                      "drawTabbedText",
                      View.class,
                      Segment.class,
                      float.class,
                      float.class,
                      Graphics.class,
                      TabExpander.class,
                      int.class,
                      int[].class,
                      boolean.class);
            drawTabbedTextMethod.setAccessible(true);
        }
    } catch(Throwable t) {
        fallbackFlag = true;
        logger.error(t.getMessage(), t);
    }
      // The public fallback needs a Graphics2D; other graphics types fail the cast.
      if(fallbackFlag) return Utilities.drawTabbedText(
              s,
              x,
              y,
              (Graphics2D)g,
              e,
              startOffset);
    else try {
      return (Float)drawTabbedTextMethod.invoke(
              null,
              currentView,
              s,
              x,
              y,
              g,
              e,
              startOffset,
              null,
              true);
    } catch(Throwable t) {
      logger.error(t.getMessage(), t);
    }
    // A failed reflective draw returns the start x.
    return x;
  }

  /**
   * Determine the width of the given tab-expanded text.
   * @param s The text segment.
   * @param fm The normal font metrics for the segment.
   * @param x The initial current x position for the start of the segment.
   * @param e The tab-expanding object.
   * @param startOffset A position within the document which corresponds to the
   *                    start of the segment.
   * @return The width of the tab-expanded text.
   */
  public static float tabbedTextWidth(Segment s, FontMetrics fm, float x,
                                            TabExpander e, int startOffset) {
    try {
      // Unlike drawTabbedText there is no fallback flag: a failed lookup is retried and logged on
      // every call, and 0 is returned.
      if(tabbedTextWidthMethod == null) {
            tabbedTextWidthMethod = Utilities.class.getDeclaredMethod(
                    "getTabbedTextWidth",
                    Segment.class,
                    FontMetrics.class,
                    float.class,
                    TabExpander.class,
                    int.class);
        tabbedTextWidthMethod.setAccessible(true);
      }
      return (Float)tabbedTextWidthMethod.invoke(null, s, fm, x, e,
                                           startOffset);
    } catch(Throwable t) {
      logger.error(t.getMessage(), t);
    }
    return 0;
  }

  /**
   * Computes the width of a string from the string bounds of the font.
   * @param fm The font metrics.
   * @param textToDraw The text.
   * @return The width of the text.
   */
  public static float stringWidth(FontMetrics fm, String textToDraw) {
    Font f = fm.getFont();
    // Uses the font's string bounds with the metrics' render context, giving a fractional width.
    Rectangle2D rect = f.getStringBounds(textToDraw, fm.getFontRenderContext());
    return (float)rect.getWidth();
  }

  /**
   * Computes an offset from an x pixel position.
   * @param s The text segment.
   * @param a The style context used for the character widths.
   * @param style The font style.
   * @param x0 The initial current x position for the start of the segment.
   * @param x The desired x position.
   * @param e The tab-expanding object.
   * @param startOffset A position within the document which corresponds to the
   *                    start of the segment.
   * @return The computed offset.
   */
  public static int offsetForX(Segment s, StyleContext a, int style, float x0, float x,
                               TabExpander e, int startOffset) {
    // No font metrics are passed, so the style context must not be null.
    return computeTabbedWidth(s, a, style, null, x0, x, e, startOffset, true);
  }
}

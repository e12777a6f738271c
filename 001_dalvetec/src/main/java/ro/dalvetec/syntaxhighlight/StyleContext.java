package ro.dalvetec.syntaxhighlight;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.text.Segment;
import javax.swing.text.TabExpander;
import javax.swing.text.Utilities;

/**
 * Measures text in the font of the component that shows it, in each of the font styles the tokens
 * are painted with (plain, bold, italic, as {@link Font} style flags); tabs are expanded by the
 * view that owns the context.
 */
public class StyleContext {

  /** Expands the tabs, <code>null</code> to measure them as spaces. */
  private final TabExpander tabExpander;

  /** The component whose font is measured. */
  private Component host;

  /**
   * @param owner The view the text is measured for; it expands the tabs when it is a
   * {@link TabExpander}.
   */
  public StyleContext(Object owner) {
    this.tabExpander = owner instanceof TabExpander ? (TabExpander) owner : null;
  }

  /**
   * @param host The component whose font is measured.
   */
  public void setHost(Component host) {
    this.host = host;
  }

  /**
   * @return Expands the tabs, <code>null</code> if nothing does.
   */
  public TabExpander getTabExpander() {
    return tabExpander;
  }

  /**
   * @param style {@link Font} style flags.
   * @return The metrics of the host's font in that style.
   */
  public FontMetrics getFontMetrics(int style) {
    Component c = host != null ? host : new JLabel();
    Font font = c.getFont();
    if (font == null) {
      font = new Font(Font.MONOSPACED, Font.PLAIN, 12);
    }
    return c.getFontMetrics(font.getStyle() == style ? font : font.deriveFont(style));
  }

  /**
   * @param ch A character.
   * @param style {@link Font} style flags.
   * @return Its width in that style.
   */
  public float charWidth(char ch, int style) {
    return getFontMetrics(style).charWidth(ch);
  }

  /**
   * @param ch A character.
   * @return Its width in the plain style.
   */
  public float charWidth(char ch) {
    return charWidth(ch, Font.PLAIN);
  }

  /**
   * @param ch A character.
   * @return Its width in the plain style.
   */
  public float getCharWidth(char ch) {
    return charWidth(ch);
  }

  /**
   * @param segment The text.
   * @param x Where the text starts, for the tab stops.
   * @param startOffset The document offset of the text.
   * @param style {@link Font} style flags.
   * @return The width of the text.
   */
  public float measureSegment(Segment segment, float x, int startOffset, int style) {
    return Utilities.getTabbedTextWidth(segment, getFontMetrics(style), x, tabExpander, startOffset);
  }

  /**
   * @param segment The text.
   * @param x Where the text starts.
   * @param width The width the text has to fit in.
   * @param startOffset The document offset of the text.
   * @return How many characters of the text fit, broken after white space when possible.
   */
  public int getBreakOffset(Segment segment, int x, int width, int startOffset) {
    // The location is counted from the start of the segment.
    return Utilities.getBreakLocation(segment, getFontMetrics(Font.PLAIN), x, x + width,
        tabExpander, startOffset);
  }
}

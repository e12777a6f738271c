package ro.dalvetec.exml.schemadiagram.abstracts;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.view.graphics.AttributedString;
import ro.dalvetec.exml.view.graphics.FontMetrics;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The metrics of a font of the diagram, as the Swing metrics of its component give them. Wrapped
 * strings break between words, greedily, at the given width.
 */
public class AwtFontMetrics implements FontMetrics {
  /** The Swing metrics. */
  private final java.awt.FontMetrics metrics;

  /**
   * @param metrics The Swing metrics.
   */
  public AwtFontMetrics(java.awt.FontMetrics metrics) {
    this.metrics = metrics;
  }

  @Override
  public int getAscent() {
    return metrics.getAscent();
  }

  @Override
  public int getDescent() {
    return metrics.getDescent();
  }

  @Override
  public int getLeading() {
    return metrics.getLeading();
  }

  @Override
  public int getHeight() {
    return metrics.getHeight();
  }

  @Override
  public int stringWidth(String str) {
    return metrics.stringWidth(str);
  }

  @Override
  public int charsWidth(char[] data, int beginIndex, int numChars) {
    return metrics.charsWidth(data, beginIndex, numChars);
  }

  @Override
  public int charWidth(char c) {
    return metrics.charWidth(c);
  }

  @Override
  public int getMaxCharWidth() {
    return metrics.getMaxAdvance();
  }

  /**
   * @return The bounds of the string wrapped at the width: the widest line by the line count.
   */
  @Override
  public Rectangle getWrappedStringBounds(AttributedString attrString, int wrapWidth) {
    List<String> lines = wrap(attrString.getString(), wrapWidth);
    int width = 0;
    for (String line : lines) {
      width = Math.max(width, stringWidth(line));
    }
    return new Rectangle(0, 0, width, lines.size() * getHeight());
  }

  /**
   * @return The string from the start, cut where it grows wider than the length: the part that
   * fits, then the rest (when there is one).
   */
  @Override
  public AttributedString[] limitAttributedString(AttributedString attrString, int textStart, int maxLength) {
    String text = attrString.getString().substring(textStart);
    int end = 0;
    while (end < text.length() && stringWidth(text.substring(0, end + 1)) <= maxLength) {
      end++;
    }
    return end < text.length()
        ? new AttributedString[] {new AttributedString(text.substring(0, end)), new AttributedString(text.substring(end))}
        : new AttributedString[] {new AttributedString(text)};
  }

  /**
   * @return The y below the string wrapped at the width, drawn from the start y.
   */
  @Override
  public int getCorrectedBreakYForWrappedString(AttributedString attrString, int startYPos, int maxX) {
    return startYPos + wrap(attrString.getString(), maxX).size() * getHeight();
  }

  /**
   * @param text The text.
   * @param width The width to wrap at.
   * @return The lines of the text, broken between words where a line grows wider than the width.
   */
  private List<String> wrap(String text, int width) {
    List<String> lines = new ArrayList<>();
    StringBuilder line = new StringBuilder();
    for (String word : text.split(" ", -1)) {
      String candidate = line.length() == 0 ? word : line + " " + word;
      if (line.length() > 0 && stringWidth(candidate) > width) {
        lines.add(line.toString());
        line = new StringBuilder(word);
      } else {
        line = new StringBuilder(candidate);
      }
    }
    lines.add(line.toString());
    return lines;
  }
}

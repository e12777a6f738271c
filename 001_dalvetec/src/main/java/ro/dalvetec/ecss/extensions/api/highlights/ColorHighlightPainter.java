package ro.dalvetec.ecss.extensions.api.highlights;

import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Point;

/**
 * Paints a highlight as a background color, a text decoration (underline or strike-out) in the
 * highlight color, or both.
 */
public class ColorHighlightPainter implements HighlightPainter, PrioritizableHighlightPainter {
  /** The decorations drawn over the highlighted text. */
  public enum TextDecoration {
    /** No decoration. */
    NONE,
    /** A line under the text. */
    UNDERLINE,
    /** A line through the text. */
    STRIKEOUT
  }

  /** The color of the decoration (and of the text, for painters that color it). */
  private Color color;

  /** The background color, <code>null</code> for none. */
  private Color bgColor;

  /** The decoration. */
  private TextDecoration textDecoration = TextDecoration.NONE;

  /** The stroke width of the decoration. */
  private int textDecorationStroke = 1;

  /**
   * Constructor.
   *
   * @param color The background color.
   * @param arcWidth The width of the arcs of the background corners (the graphics paint them square).
   * @param arcHeight The height of the arcs of the background corners.
   */
  public ColorHighlightPainter(Color color, int arcWidth, int arcHeight) {
    this.color = color;
    this.bgColor = color;
  }

  /**
   * Constructor of a painter with no color yet.
   */
  public ColorHighlightPainter() {
  }

  /**
   * @param info The painted part.
   * @return The width to paint.
   */
  protected int getHighlightLength(HighlightPainterInfo info) {
    return info.getLength();
  }

  /**
   * Paints the background, then the decoration.
   */
  @Override
  public void paint(HighlightPainterInfo painterInfo) {
    Graphics g = painterInfo.getGraphics();
    Point origin = painterInfo.getOrigin();
    if (g == null || origin == null) {
      return;
    }
    int x = origin.x + painterInfo.getRelativeX();
    int y = origin.y;
    int width = getHighlightLength(painterInfo);
    int height = painterInfo.getCurrentBoxHeight();
    Color oldFill = g.getFillColor();
    Color oldDraw = g.getDrawColor();
    try {
      if (bgColor != null) {
        g.setFillColor(bgColor);
        g.fillRect(x, y, width, height);
      }
      if (color != null && textDecoration != TextDecoration.NONE) {
        g.setDrawColor(color);
        g.setStroke(textDecorationStroke, 0);
        int lineY = textDecoration == TextDecoration.UNDERLINE ? y + height - textDecorationStroke
            : y + height / 2;
        g.drawLine(x, lineY, x + width, lineY);
        g.setStroke(1, 0);
      }
    } finally {
      g.setFillColor(oldFill);
      g.setDrawColor(oldDraw);
    }
  }

  /**
   * @return <code>true</code> to draw the underline on the text base line rather than under the box.
   */
  public boolean useBaseLineForUnderline() {
    return false;
  }

  /**
   * @return The color for the highlighted text, <code>null</code> to keep its own.
   */
  public Color getTextForegroundColor() {
    return null;
  }

  @Override
  public PrioritizableHighlightPainter.ZLayer getZLayer() {
    return PrioritizableHighlightPainter.ZLayer.BASE_LAYER;
  }

  /**
   * @return The background color, <code>null</code> for none.
   */
  public Color getBgColor() {
    return bgColor;
  }

  /**
   * @return The color of the decoration.
   */
  public Color getColor() {
    return color;
  }

  /**
   * @param bgColor The background color, <code>null</code> for none.
   */
  public void setBgColor(Color bgColor) {
    this.bgColor = bgColor;
  }

  /**
   * @param bgColor The background color, <code>null</code> for none.
   * @param rounded <code>true</code> for rounded corners (the graphics paint them square).
   */
  public void setBgColor(Color bgColor, boolean rounded) {
    this.bgColor = bgColor;
  }

  /**
   * @param color The color of the decoration.
   */
  public void setColor(Color color) {
    this.color = color;
  }

  /**
   * @param textDecoration The decoration.
   */
  public void setTextDecoration(TextDecoration textDecoration) {
    this.textDecoration = textDecoration;
  }

  /**
   * @return The decoration.
   */
  public TextDecoration getTextDecoration() {
    return textDecoration;
  }

  /**
   * @param textDecorationStroke The stroke width of the decoration.
   */
  public void setTextDecorationStroke(int textDecorationStroke) {
    this.textDecorationStroke = textDecorationStroke;
  }
}

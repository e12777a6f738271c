package ro.dalvetec.ecss.extensions.api.highlights;

import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Point;

/**
 * Paints a highlight as the outline of a rectangle around the highlighted part.
 */
public class RectangleHighlightPainter implements HighlightPainter {
  /** The color of the outline. */
  private Color color;

  /**
   * Constructor.
   *
   * @param color The color of the outline.
   */
  public RectangleHighlightPainter(Color color) {
    this.color = color;
  }

  @Override
  public void paint(HighlightPainterInfo painterInfo) {
    Graphics g = painterInfo.getGraphics();
    Point origin = painterInfo.getOrigin();
    if (g != null && origin != null) {
      Color oldDraw = g.getDrawColor();
      g.setDrawColor(color);
      g.drawRect(origin.x + painterInfo.getRelativeX(), origin.y,
          Math.max(1, painterInfo.getLength() - 1), Math.max(1, painterInfo.getCurrentBoxHeight() - 1));
      g.setDrawColor(oldDraw);
    }
  }
}

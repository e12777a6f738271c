package ro.dalvetec.ecss.extensions.api.highlights;

import ro.dalvetec.exml.view.graphics.Color;

/**
 * The rectangle highlight painter.
 */
public class RectangleHighlightPainter {
  /** The color. */
  private Color color;

  /**
   * Constructor.
   */
  public RectangleHighlightPainter(Color color) {
    this.color = color;
  }
}

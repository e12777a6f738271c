package ro.dalvetec.ecss.extensions.api.highlights;

/**
 * Paints a highlight over a piece of the laid out document.
 */
public interface HighlightPainter {
  /**
   * Paints the highlight.
   *
   * @param painterInfo Where and on what graphics to paint it.
   */
  void paint(HighlightPainterInfo painterInfo);
}

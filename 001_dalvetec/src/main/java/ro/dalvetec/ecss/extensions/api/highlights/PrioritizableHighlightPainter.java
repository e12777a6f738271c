package ro.dalvetec.ecss.extensions.api.highlights;

/**
 * The prioritizable highlight painter.
 */
public interface PrioritizableHighlightPainter {
  /**
   * Gets the z layer.
   */
  ZLayer getZLayer();
}

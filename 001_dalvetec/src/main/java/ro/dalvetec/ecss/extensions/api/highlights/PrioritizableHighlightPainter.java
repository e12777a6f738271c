package ro.dalvetec.ecss.extensions.api.highlights;

/**
 * The prioritizable highlight painter.
 */
public interface PrioritizableHighlightPainter {
  /** The z layer. */
  Object ZLayer = null;

  /**
   * Gets the z layer.
   */
  ZLayer getZLayer();
}

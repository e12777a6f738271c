package ro.dalvetec.ecss.extensions.api.highlights;

/**
 * A highlight painter that says on which layer it paints: highlights of the top layer are painted
 * over those of the base layer.
 */
public interface PrioritizableHighlightPainter {
  /**
   * @return The layer the highlights are painted on.
   */
  ZLayer getZLayer();

  /**
   * The layers of the highlights, from the lowest.
   */
  public enum ZLayer {
    /** The base layer, painted first. */
    BASE_LAYER,
    /** The top layer, painted over the others. */
    TOP_LAYER
  }
}

package ro.dalvetec.ecss.extensions.api.highlights;

import ro.dalvetec.diff.ui.files.ZLayer;

/**
 * The prioritizable highlight painter.
 */
public interface PrioritizableHighlightPainter {
  /**
   * Gets the z layer.
   */
  ZLayer getZLayer();

  /**
   * The z layer values.
   */
  public enum ZLayer {
    /** Top layer. */
    TOP_LAYER
  }
}

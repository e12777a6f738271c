package ro.dalvetec.ecss.webapp.render;

import ro.dalvetec.ecss.css.CssStyleModel;

/**
 * The node id renderer.
 */
public class NodeIdRenderer {
  /** The css style model. */
  private CssStyleModel cssStyleModel;

  /**
   * Constructor.
   */
  public NodeIdRenderer(CssStyleModel cssStyleModel) {
    this.cssStyleModel = cssStyleModel;
  }
}

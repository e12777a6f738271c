package ro.dalvetec.ecss.webapp.render;

import ro.dalvetec.ecss.css.CssStyleModel;

/**
 * The anchor renderer.
 */
public class AnchorRenderer {
  /** The css style model. */
  private CssStyleModel cssStyleModel;

  /**
   * Constructor.
   */
  public AnchorRenderer(CssStyleModel cssStyleModel) {
    this.cssStyleModel = cssStyleModel;
  }
}

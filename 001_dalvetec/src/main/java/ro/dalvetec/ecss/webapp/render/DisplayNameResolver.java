package ro.dalvetec.ecss.webapp.render;

import ro.dalvetec.ecss.css.CssStyleModel;

/**
 * The display name resolver.
 */
public class DisplayNameResolver {
  /** The css style model. */
  private CssStyleModel cssStyleModel;

  /**
   * Constructor.
   */
  public DisplayNameResolver(CssStyleModel cssStyleModel) {
    this.cssStyleModel = cssStyleModel;
  }
}

package ro.dalvetec.ecss.webapp.render;

import ro.dalvetec.ecss.css.CssStyleModel;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The display resolver.
 */
public class DisplayResolver {
  /** The css style model. */
  private CssStyleModel cssStyleModel;

  /**
   * Constructor.
   */
  public DisplayResolver(CssStyleModel cssStyleModel) {
    this.cssStyleModel = cssStyleModel;
  }

  /**
   * Gets the display.
   */
  public String getDisplay(AuthorNode authorNode) {
    return null;
  }

  /**
   * Init.
   */
  public void init(AuthorNode authorNode) {
  }
}

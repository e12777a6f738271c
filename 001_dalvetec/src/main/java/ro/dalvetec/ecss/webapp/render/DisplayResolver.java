package ro.dalvetec.ecss.webapp.render;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The display resolver.
 */
public class DisplayResolver {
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

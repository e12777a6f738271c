package ro.dalvetec.ecss.layout.table;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The table span resolver.
 */
public class TableSpanResolver {
  /**
   * Init.
   */
  public void init(AuthorElement authorElement) {
  }
}

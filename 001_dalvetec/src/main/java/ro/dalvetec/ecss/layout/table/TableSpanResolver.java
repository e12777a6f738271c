package ro.dalvetec.ecss.layout.table;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The table span resolver.
 */
public interface TableSpanResolver {
  /**
   * Init.
   */
  void init(AuthorElement authorElement);
}

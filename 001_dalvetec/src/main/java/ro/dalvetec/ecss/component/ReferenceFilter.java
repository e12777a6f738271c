package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The reference filter.
 */
public interface ReferenceFilter {
  /**
   * Accepts.
   */
  boolean accepts(AuthorNode authorNode);
}

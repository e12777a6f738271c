package ro.dalvetec.ecss.conditions;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Filters the nodes of a document or of a map tree, for instance by the profiling conditions or
 * by a search.
 */
public interface ConditionsFilter {
  /**
   * @param node A node.
   * @return <code>true</code> when the node passes the filter.
   */
  boolean isNodeAccepted(AuthorNode node);

  /**
   * The question of {@link #isNodeAccepted(AuthorNode)}, as the map tree model asks it of an
   * element.
   *
   * @param authorElement An element.
   * @return <code>true</code> when the element passes the filter.
   */
  default boolean accept(AuthorElement authorElement) {
    return isNodeAccepted(authorElement);
  }
}

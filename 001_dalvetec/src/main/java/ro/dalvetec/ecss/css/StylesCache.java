package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The styles computed for the nodes of a document, kept on the nodes: invalidating a node drops
 * them for it and its descendants, so they are computed again.
 */
public class StylesCache {
  /**
   * Drops the computed styles of a node and of its descendants.
   *
   * @param node The node.
   */
  public void invalidate(ContainerNode node) {
    node.setElementStyle(null);
    for (AuthorNode child : node.getContentNodes()) {
      if (child instanceof ContainerNode) {
        invalidate((ContainerNode) child);
      }
    }
  }
}

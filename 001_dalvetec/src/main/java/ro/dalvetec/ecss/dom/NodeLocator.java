package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The node locator.
 */
public class NodeLocator {
  /**
   * Gets the node at offset.
   */
  public static AuthorNode getNodeAtOffset(AuthorDocument authorDocument, int value) {
    return null;
  }
}

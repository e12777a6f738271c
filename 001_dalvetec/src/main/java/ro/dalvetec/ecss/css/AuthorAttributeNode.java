package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author attribute node.
 */
public interface AuthorAttributeNode {
  /**
   * Gets the parent.
   */
  AuthorNode getParent();
}

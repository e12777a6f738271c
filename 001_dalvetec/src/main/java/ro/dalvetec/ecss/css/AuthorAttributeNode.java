package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author attribute node.
 */
public class AuthorAttributeNode {
  /**
   * Gets the parent.
   */
  public AuthorNode getParent() {
    return null;
  }
}

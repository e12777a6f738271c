package ro.dalvetec.ecss.dom.wrappers;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author node dom wrapper.
 */
public class AuthorNodeDomWrapper {
  /**
   * Gets the wrapped author node.
   */
  public AuthorNode getWrappedAuthorNode() {
    return null;
  }
}

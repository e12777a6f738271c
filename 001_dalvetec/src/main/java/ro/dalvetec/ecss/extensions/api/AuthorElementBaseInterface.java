package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * The part of an element that the CSS engine reads: its names, its parent element and its
 * emptiness.
 */
public interface AuthorElementBaseInterface extends AuthorParentNode {

  /**
   * @return The name of the element, without the prefix.
   */
  String getLocalName();

  /**
   * @return <code>true</code> if the element is empty in the sense of the CSS 3 <code>:empty</code>
   * pseudo-class: no child element and no text.
   */
  boolean isEmptyCSS3();
}

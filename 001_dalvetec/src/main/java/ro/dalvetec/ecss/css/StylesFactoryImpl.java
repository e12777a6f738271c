package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * The styles factory impl.
 */
public class StylesFactoryImpl {
  /**
   * Create element for node.
   */
  public AuthorElement createElementForNode(AuthorParentNode authorParentNode, AuthorParentNode authorParentNode2) {
    return null;
  }

  /**
   * Resolve element.
   */
  public Object resolveElement(AuthorParentNode authorParentNode, AuthorParentNode authorParentNode2) {
    return null;
  }
}

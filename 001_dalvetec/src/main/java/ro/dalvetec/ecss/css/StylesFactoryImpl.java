package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * The styles factory impl.
 */
public interface StylesFactoryImpl {
  /**
   * Create element for node.
   */
  AuthorElement createElementForNode(AuthorParentNode authorParentNode, AuthorParentNode authorParentNode2);
}

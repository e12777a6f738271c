package ro.dalvetec.ecss.extensions.api.node;

import java.util.List;

/**
 * A node that holds other nodes: an element, a reference or the document.
 */
public interface AuthorParentNode extends AuthorNode {

  /**
   * @return The child nodes, in document order. The list is not a copy.
   */
  List<AuthorNode> getContentNodes();

  /**
   * @return The first ancestor that is an element, or <code>null</code>.
   */
  AuthorElement getParentElement();
}

package ro.dalvetec.ecss.component.ui.support;

import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.workspace.api.node.customizer.NodeRendererCustomizerContext;

/**
 * Tells the node renderer customizers about a node of the author document: its name, its parent
 * and, for an element, its attributes.
 */
public class ElementWrapper extends NodeRendererCustomizerContext {
  /** The node. */
  private final AuthorNode node;

  /**
   * Constructor.
   *
   * @param node The node.
   */
  public ElementWrapper(AuthorNode node) {
    this.node = node;
  }

  /**
   * @return The node.
   */
  public AuthorNode getNode() {
    return node;
  }

  @Override
  public String getNodeName() {
    return node.getName();
  }

  @Override
  public String getNodeNamespace() {
    return node.getNamespace();
  }

  @Override
  public String getParentNodeName() {
    AuthorNode parent = node.getParent();
    return parent != null ? parent.getName() : null;
  }

  @Override
  public String getParentNodeNamespace() {
    AuthorNode parent = node.getParent();
    return parent != null ? parent.getNamespace() : null;
  }

  @Override
  public int getAttributesCount() {
    return node instanceof AuthorElement ? ((AuthorElement) node).getAttributesCount() : 0;
  }

  @Override
  public String getAttributeQName(int index) {
    return node instanceof AuthorElement ? ((AuthorElement) node).getAttributeAtIndex(index) : null;
  }

  @Override
  public String getAttributeValue(String attrQName) {
    if (node instanceof AuthorElement) {
      AttrValue value = ((AuthorElement) node).getAttribute(attrQName);
      return value != null ? value.getValue() : null;
    }
    return null;
  }

  @Override
  public String getAttributeNamespace(String attrQName) {
    return node instanceof AuthorElement
        ? ((AuthorElement) node).getAttributeNamespace(attrQName) : null;
  }
}

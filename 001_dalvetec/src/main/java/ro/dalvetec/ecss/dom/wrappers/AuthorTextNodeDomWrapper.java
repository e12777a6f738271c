package ro.dalvetec.ecss.dom.wrappers;

import org.w3c.dom.Node;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * A read-only DOM view of a text node of the author document.
 */
public class AuthorTextNodeDomWrapper extends AuthorTextHolderNodeDomWrapper {

  /**
   * Constructor.
   *
   * @param parent The parent node.
   * @param node The wrapped text node.
   * @param index The place of the node among the children of its parent.
   * @param editable <code>true</code> when the view is used to change the document.
   */
  public AuthorTextNodeDomWrapper(Node parent, AuthorNode node, int index, boolean editable) {
    super(parent, node, index, editable);
  }

  /**
   * Constructor of a text node built from a string.
   *
   * @param parent The parent node.
   * @param text The text.
   * @param editable <code>true</code> when the view is used to change the document.
   */
  public AuthorTextNodeDomWrapper(Node parent, String text, boolean editable) {
    super(parent, text);
  }

  /**
   * @return The start offset of the text, or -1 for a text built from a string.
   */
  public int getStart() {
    return currentNode != null ? currentNode.getStartOffset() : -1;
  }

  /**
   * @return The end offset of the text, or -1 for a text built from a string.
   */
  public int getEnd() {
    return currentNode != null ? currentNode.getEndOffset() : -1;
  }

  @Override
  public short getNodeType() {
    return TEXT_NODE;
  }

  @Override
  public String getNodeName() {
    return "#text";
  }

  @Override
  public org.w3c.dom.NodeList getChildNodes() {
    return EMPTY_NODE_LIST;
  }
}

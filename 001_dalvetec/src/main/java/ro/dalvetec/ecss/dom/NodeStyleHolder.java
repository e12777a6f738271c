package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.document.AuthorEdit;

/**
 * Just a simple structure to keep a node with the style for it.
 */
public class NodeStyleHolder {
  
  /**
   * The node.
   */
  private ContainerNode node;

  /**
   * The style for the node.
   */
  private AuthorEdit.StyleInfo style;

  /**
   * Constructor.
   * 
   * @param node The node.
   * @param style The style for the node.
   */
  public NodeStyleHolder(ContainerNode node, AuthorEdit.StyleInfo style) {
    // Both references are stored exactly as given; null is not rejected.
    this.node = node;
    this.style = style;
  }

  /**
   * @return The style of the node.
   */
  public AuthorEdit.StyleInfo getStyle() {
    return style;
  }

  /**
   * @return The node.
   */
  public ContainerNode getNode() {
    return node;
  }
  
  
}

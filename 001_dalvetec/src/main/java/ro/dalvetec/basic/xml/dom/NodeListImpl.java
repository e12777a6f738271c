package ro.dalvetec.basic.xml.dom;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A DOM implementation of {@link NodeList} interface.
 *
 */
public class NodeListImpl
        implements NodeList {

  /**
   * List of children.
   */
  private Node[] array;

  /**
   * Constructor.
   * 
   * @param capacity The initial capacity.
   */
  public NodeListImpl(int capacity) {
    super();
    // All capacity slots count toward getLength from the start, so unfilled slots read back as
    // null. A negative capacity throws NegativeArraySizeException.
    this.array = new Node[capacity];
  }

  /**
   * @see org.w3c.dom.NodeList#item(int)
   */
  public Node item(int index) {
    return this.array[index];
  }

  /**
   * @see org.w3c.dom.NodeList#getLength()
   */
  public int getLength() {
    return this.array.length;
  }

  /**
   * Sets a node at the given position in this list.
   * 
   * @param i     The position to set the node.
   * @param node  The node to set.
   */
  public void set(int i, Node node) {
    this.array[i] = node;
  }

  /**
   * Sets the list of children for this node.
   * 
   * @param children The children.
   */
  public void setChildren(Node[] children) {
    array = new Node[children.length];
    // Copies the array, so later changes to the caller's array do not affect this list. The nodes
    // themselves are shared.
    System.arraycopy(children, 0, array, 0, children.length);
  }

  /**
   * Adds children to this node.
   * 
   * @param children The list of node to add.
   */
  public void addChildren(Node[] children) {
    // Appends after all existing slots, including unset null ones, e.g. capacity 2 plus 3 children
    // gives length 5 with the new nodes at 2 to 4.
    Node[] newArray = new Node[array.length + children.length];
    System.arraycopy(array, 0, newArray, 0, array.length);
    System.arraycopy(children, 0, newArray, array.length, children.length);
    array = newArray;
  }
}

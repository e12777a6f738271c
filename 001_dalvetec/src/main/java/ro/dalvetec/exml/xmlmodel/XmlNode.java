package ro.dalvetec.exml.xmlmodel;

/**
 * A node of the XML model that the grid editor shows: the document, its elements and their
 * values.
 */
public interface XmlNode {
  /** The type of an element. */
  int ELEMENT_NODE = 1;
  /** The type of a text value. */
  int TEXT_NODE = 3;
  /** The type of the document. */
  int DOCUMENT_NODE = 9;

  /**
   * @return The name of the node.
   */
  String getName();

  /**
   * @param child A node.
   * @return Its index among the children of this node, -1 if it is not one of them.
   */
  int indexOf(XmlNode child);

  /**
   * @return The children of this node, in order.
   */
  XmlNodeList getChildNodes();

  /**
   * @return The type of the node, one of the constants of this interface.
   */
  int getNodeType();

  /**
   * @return The parent of this node, <code>null</code> for the document or a node not yet added.
   */
  XmlNode getParent();
}

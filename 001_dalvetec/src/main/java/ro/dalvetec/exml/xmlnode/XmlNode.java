package ro.dalvetec.exml.xmlnode;

/**
 * The xml node.
 */
public interface XmlNode {
  /**
   * Get node type.
   * @return The node type.
   */
  short getNodeType();

  /**
   * Get node name.
   * @return The node name.
   */
  String getNodeName();

  /**
   * Get parent node.
   * @return The parent node.
   */
  XmlNode getParentNode();

  /**
   * Get child nodes.
   * @return The child nodes.
   */
  XmlNodeList getChildNodes();

  /**
   * Get owner document.
   * @return The owner document.
   */
  Object getOwnerDocument(); /*W6?*/
}

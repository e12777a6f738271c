package ro.dalvetec.exml.xmltree;

/**
 * The xml node.
 */
public interface XmlNode {
  /**
   * Get attributes.
   * @return The attributes.
   */
  XmlAttributes getAttributes();

  /**
   * Get child nodes.
   * @return The child nodes.
   */
  XmlNodeList getChildNodes();

  /**
   * Get node type.
   * @return The node type.
   */
  short getNodeType();

  /**
   * Get parent node.
   * @return The parent node.
   */
  XmlNode getParentNode();
}

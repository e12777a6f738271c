package ro.dalvetec.exml.model;

/**
 * The attribute node.
 */
public interface AttributeNode {
  /**
   * Get node name.
   * @return The node name.
   */
  String getNodeName();

  /**
   * Get value node.
   * @return The value node.
   */
  Object getValueNode(); /*W6?*/
}

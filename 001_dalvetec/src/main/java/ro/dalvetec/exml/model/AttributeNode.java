package ro.dalvetec.exml.model;

/**
 * The attribute node.
 */
public interface AttributeNode extends Node {
  /**
   * Get node name.
   * @return The node name.
   */
  String getNodeName();

  /**
   * Get value node.
   * @return The value node.
   */
  Node getValueNode();
}

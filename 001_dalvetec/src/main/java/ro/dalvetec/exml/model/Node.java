package ro.dalvetec.exml.model;

/**
 * The node.
 */
public interface Node {
  /**
   * Get node name.
   * @return The node name.
   */
  String getNodeName();

  /**
   * Get node type.
   * @return The node type.
   */
  int getNodeType();
}

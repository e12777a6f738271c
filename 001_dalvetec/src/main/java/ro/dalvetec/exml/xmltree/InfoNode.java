package ro.dalvetec.exml.xmltree;

/**
 * The info node.
 */
public interface InfoNode {
  /**
   * Get info.
   * @return The info.
   */
  ValueNode getInfo();
}

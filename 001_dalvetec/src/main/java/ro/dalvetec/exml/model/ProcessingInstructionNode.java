package ro.dalvetec.exml.model;

/**
 * The processing instruction node.
 */
public interface ProcessingInstructionNode {
  /**
   * Get node name.
   * @return The node name.
   */
  String getNodeName();
}

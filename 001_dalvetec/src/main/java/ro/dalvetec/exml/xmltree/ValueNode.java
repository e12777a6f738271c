package ro.dalvetec.exml.xmltree;

/**
 * The value node.
 */
public interface ValueNode {
  /**
   * Get text.
   * @return The text.
   */
  String getText();
}

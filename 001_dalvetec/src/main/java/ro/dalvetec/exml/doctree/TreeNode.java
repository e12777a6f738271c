package ro.dalvetec.exml.doctree;

/**
 * The tree node.
 */
public interface TreeNode {
  /**
   * Add child.
   * @param element The element.
   */
  void addChild(TreeElement element);

  /**
   * Get node type.
   * @return The node type.
   */
  Object getNodeType(); /*W6?*/

  /**
   * Get children.
   * @return The children.
   */
  Object getChildren(); /*W6?*/
}

package ro.dalvetec.exml.doctree;

/**
 * The tree doc type.
 */
public interface TreeDocType extends TreeElement, TreeNode {
  /**
   * Add child.
   * @param object The object.
   */
  void addChild(Object object);
}

package ro.dalvetec.exml.doctree;

/**
 * The tree element.
 */
public interface TreeElement extends TreeNode {
  /**
   * Add attribute.
   * @param object The object.
   */
  void addAttribute(Object object);
}

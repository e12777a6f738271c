package ro.dalvetec.exml.doctree;

/**
 * An element of the document tree model.
 */
public interface TreeElement extends TreeNode {

  /**
   * @param attribute An attribute to add after those of the element.
   */
  void addAttribute(TreeAttribute attribute);
}

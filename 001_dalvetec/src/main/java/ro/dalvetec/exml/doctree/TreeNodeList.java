package ro.dalvetec.exml.doctree;

/**
 * The children of a node of the document tree model.
 */
public interface TreeNodeList {

  /**
   * @param index The index of a child.
   * @return The child at that index, <code>null</code> if there is none.
   */
  TreeNode item(int index);
}

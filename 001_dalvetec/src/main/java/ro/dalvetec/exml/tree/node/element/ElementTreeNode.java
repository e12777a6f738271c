package ro.dalvetec.exml.tree.node.element;

import ro.dalvetec.exml.s.undo.EditorPage;

/**
 * The editing model of the nodes of one element tree: undoable node edits, with no limit on the
 * undo history, for the tree of the given ID.
 */
public class ElementTreeNode extends EditorPage {

  /**
   * The ID of the tree.
   */
  private final int treeId;

  /**
   * Constructor.
   *
   * @param treeId The ID of the tree.
   */
  public ElementTreeNode(int treeId) {
    super(-1);
    this.treeId = treeId;
  }

  /**
   * @return The ID of the tree.
   */
  public int getTreeId() {
    return treeId;
  }
}

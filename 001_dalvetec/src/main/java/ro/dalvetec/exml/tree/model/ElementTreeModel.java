package ro.dalvetec.exml.tree.model;

import ro.dalvetec.exml.s.undo.EditorPage;
import ro.dalvetec.exml.tree.view.TreeContext;

/**
 * The model of an element tree of a document shown by a tree view: it makes the editing model of
 * the nodes of its tree ({@link #createNode(int)}), once, when first asked.
 */
public abstract class ElementTreeModel {

  /**
   * The view context of the tree.
   */
  protected final TreeContext context;

  /**
   * The ID of the tree.
   */
  protected final int treeId;

  /**
   * The editing model of the nodes of the tree, made when first asked.
   */
  private EditorPage nodeModel;

  /**
   * Constructor.
   *
   * @param context The view context of the tree.
   * @param treeId The ID of the tree.
   */
  protected ElementTreeModel(TreeContext context, int treeId) {
    this.context = context;
    this.treeId = treeId;
  }

  /**
   * Creates the editing model of the nodes of a tree.
   *
   * @param treeId The ID of the tree.
   * @return The model.
   */
  protected abstract EditorPage createNode(int treeId);

  /**
   * @return The editing model of the nodes of the tree (undoable node edits).
   */
  public EditorPage getNodeModel() {
    if (nodeModel == null) {
      nodeModel = createNode(treeId);
    }
    return nodeModel;
  }

  /**
   * @return The ID of the tree.
   */
  public int getTreeId() {
    return treeId;
  }
}

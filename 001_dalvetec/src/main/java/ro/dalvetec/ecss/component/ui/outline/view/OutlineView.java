package ro.dalvetec.ecss.component.ui.outline.view;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The outline view.
 */
public interface OutlineView {
  /**
   * Gets the selected nodes.
   */
  AuthorNode[] getSelectedNodes(boolean flag);

  /**
   * Gets the tree model.
   */
  TreeModel getTreeModel();

  /**
   * Sets the selection paths.
   */
  void setSelectionPaths(TreePath[] treePaths);
}

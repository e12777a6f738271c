package ro.dalvetec.svn.operations;

import javax.swing.tree.TreePath;

/**
 * A view whose items an operation changes, refreshed when the operation ends.
 */
public interface OperationView {

  /**
   * @param path The path to reload.
   */
  void refreshPath(TreePath path);
}

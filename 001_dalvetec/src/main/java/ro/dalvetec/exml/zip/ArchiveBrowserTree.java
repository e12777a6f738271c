package ro.dalvetec.exml.zip;

import javax.swing.tree.TreePath;

/**
 * The archive browser tree.
 */
public interface ArchiveBrowserTree {
  /**
   * Get selection count.
   * @return The selection count.
   */
  int getSelectionCount();

  /**
   * Get selection path.
   * @return The selection path.
   */
  TreePath getSelectionPath();

  /**
   * Set enable cell editing.
   * @param flag The flag.
   */
  void setEnableCellEditing(boolean flag);

  /**
   * Start editing at path.
   * @param selectionPath The selection path.
   */
  void startEditingAtPath(TreePath selectionPath);
}

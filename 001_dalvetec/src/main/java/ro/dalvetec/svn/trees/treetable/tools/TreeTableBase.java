package ro.dalvetec.svn.trees.treetable.tools;

import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreePath;

import ro.dalvetec.svn.trees.treetable.SVNTreeTableModel;

/**
 * An SVN tree table, as the selection and expansion savers use it.
 */
public interface TreeTableBase {

  /** @return The model. */
  SVNTreeTableModel getTreeTableModel();

  /** @return The selected paths, may be null. */
  TreePath[] getSelectedPaths();

  /** @param paths The paths to select. */
  void setSelectionPaths(TreePath[] paths);

  /**
   * @param parent A path.
   * @return The expanded paths under it, may be null.
   */
  Enumeration<?> getExpandedDescendants(TreePath parent);

  /**
   * Expands the nodes of the given files.
   *
   * @param paths The files of the nodes.
   */
  void expandPaths(List<SelectedPath> paths);
}

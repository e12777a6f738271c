package ro.dalvetec.svn.trees.treetable.tools;

import java.util.LinkedList;

import javax.swing.tree.TreePath;

import ro.dalvetec.svn.trees.wc.SyncTreeNode;
import ro.dalvetec.svn.wc.WorkingCopyUtil;

/**
 * Saves the selected paths. When a currently selected resource is no longer visible,
 * it is not restored either
 */
public class SelectionSaver implements SelectionTracker {

  /**
   * The tree table.
   */
  private final TreeTableBase table;

  /**
   * All files and whether they are directories.
   */
  private final LinkedList<SelectedPath> selectedEntries;

  /**
   * Create new saver for a treetable
   * @param table the treetable
   */
  public SelectionSaver(TreeTableBase table) {
    this.table = table;
    selectedEntries = new LinkedList<SelectedPath>();
  }

  /**
   * Save selection paths.
   */
  @Override
public void capture(){
    // Clearing first means a capture with no root or no selection leaves an empty snapshot, so an
    // older selection is never replayed.
    selectedEntries.clear();
    if ((SyncTreeNode) table.getTreeTableModel().getRoot() == null) {
      return;
    }
    TreePath[] paths = table.getSelectedPaths();
    if (paths != null) {
      for (TreePath path : paths) {
        SyncTreeNode last = (SyncTreeNode) path.getLastPathComponent();
        selectedEntries.add(new SelectedPath(last.getFile(), last.getStatus().isDirectory()));
      }
    }
  }

  /**
   * Restore selection paths.
   */
  @Override
public void restore() {
    // Find selected nodes
    SyncTreeNode root = (SyncTreeNode) table.getTreeTableModel().getRoot();
    LinkedList<TreePath> paths = new LinkedList<TreePath>();
    for (SelectedPath item : selectedEntries) {
      // Nodes are looked up again by file and directory flag, because the tree may have been
      // rebuilt since the capture. Entries no longer in the tree are dropped.
      SyncTreeNode node = WorkingCopyUtil.findNode(root, item.getFile(), item.isDirectory());
      if (node != null) {
        // ok, we found it
        paths.add(new TreePath(table.getTreeTableModel().getPathToRoot(node)));
      }
    }
    // When nothing was found, the current selection is left as it is rather than cleared.
    if (paths.size() > 0) {
      // set the selection paths
      table.setSelectionPaths(paths.toArray(new TreePath[0]));
    }
  }
}

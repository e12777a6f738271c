package ro.dalvetec.svn.trees.treetable.tools;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.tree.TreePath;

import ro.dalvetec.svn.trees.treetable.SVNTreeTableModel;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;

/**
 * Saves and restores the expanded paths of a tree table.
 */
public class ExpandedSelectionSaver implements SelectionTracker {

  /**
   * The tree table.
   */
  private final TreeTableBase tree;

  /**
   * All files and whether they are directories.
   */
  private final LinkedList<SelectedPath> selectedEntries;

  /**
   * Create an expanded selection saver.
   * @param tree tree to save expanded rows on
   */
  public ExpandedSelectionSaver(TreeTableBase tree) {
    this.tree = tree;
    selectedEntries = new LinkedList<SelectedPath>();
  }

  /**
   * Make "selection" (expanded paths) snapshot
   */
  @Override
public void capture() {
    // Cleared first, so a missing root leaves an empty snapshot instead of an older one.
    selectedEntries.clear();

    SVNTreeTableModel model = tree.getTreeTableModel();
    SyncTreeNode root = (SyncTreeNode) model.getRoot();
    if (root == null) {
      return;
    }
    Enumeration<?> paths = tree.getExpandedDescendants(new TreePath(model.getPathToRoot(root)));
    // Keep only the topmost expanded paths, not the intermediate ones below them
    LinkedList<SyncTreeNode> topmostPaths = new LinkedList<SyncTreeNode>();
    // A null enumeration is treated as nothing expanded.
    while (paths != null && paths.hasMoreElements()) {
      TreePath path = (TreePath) paths.nextElement();
      boolean isTopmostPath = true;
      for (Iterator<SyncTreeNode> iterator = topmostPaths.iterator(); iterator.hasNext();) {
        // Kept entries are nodes, so their paths are rebuilt from the model on each comparison.
        TreePath containedInTopmostPath = new TreePath(model.getPathToRoot(iterator.next()));
        if (containedInTopmostPath.isDescendant(path)) {
          // The earlier path lies below the current one, drop it
          iterator.remove();
        } else if (path.isDescendant(containedInTopmostPath)) {
          isTopmostPath = false;
        }
      }
      if (isTopmostPath) {
        topmostPaths.add((SyncTreeNode) path.getLastPathComponent());
      }
    }
    // Walk through and store only the topmost paths
    for (SyncTreeNode node : topmostPaths) {
      // Stored by file and directory flag rather than as tree paths, so the entries still make
      // sense after the tree is rebuilt.
      selectedEntries.add(new SelectedPath(node.getFile(), node.getStatus().isDirectory()));
    }
  }

  /**
   * Replay "selection" (expanded paths) snapshot
   */
  @Override
public void restore() {
    tree.expandPaths(selectedEntries);
  }
}

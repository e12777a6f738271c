package ro.dalvetec.svn.trees.wc;

/**
 * A working copy view whose nodes the actions work on.
 */
public interface ISVNTree {

  /**
   * @return The selected nodes, an empty array when none.
   */
  SyncTreeNode[] getSelectedNodes();
}

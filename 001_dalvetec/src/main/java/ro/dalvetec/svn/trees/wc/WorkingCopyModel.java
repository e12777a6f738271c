package ro.dalvetec.svn.trees.wc;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * The nodes of a working copy: a root node and the children of each node.
 */
public class WorkingCopyModel {

  /**
   * The root, null when no working copy is loaded.
   */
  private SyncTreeNode root;

  /**
   * Constructor.
   *
   * @param root The root, may be null.
   */
  public WorkingCopyModel(SyncTreeNode root) {
    this.root = root;
  }

  /**
   * @return The root, null when no working copy is loaded.
   */
  public SyncTreeNode getRoot() {
    return root;
  }

  /**
   * @param root The root, may be null.
   */
  public void setRoot(SyncTreeNode root) {
    this.root = root;
  }

  /**
   * @param parent A node.
   * @return Its children.
   */
  public List<SyncTreeNode> getChildren(SyncTreeNode parent) {
    List<SyncTreeNode> result = new ArrayList<>();
    for (TreeNode child : parent.getChildren()) {
      result.add((SyncTreeNode) child);
    }
    return result;
  }
}

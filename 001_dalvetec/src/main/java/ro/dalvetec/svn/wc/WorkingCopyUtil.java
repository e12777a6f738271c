package ro.dalvetec.svn.wc;

import java.io.File;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;

/**
 * Helps the working copy actions.
 */
public class WorkingCopyUtil {

  /**
   * Utility class.
   */
  private WorkingCopyUtil() {
  }

  /**
   * @param operations The Subversion operations.
   * @return True while an operation runs.
   */
  public static boolean isBusy(SVNContext.Operations operations) {
    return operations != null && operations.isBusy();
  }

  /**
   * Finds the node of a file in a working copy tree.
   *
   * @param root The root of the tree.
   * @param file The file.
   * @param directory True when the file is a directory.
   * @return The node, null when the tree has none.
   */
  public static SyncTreeNode findNode(SyncTreeNode root, File file, boolean directory) {
    if (root == null || file == null) {
      return null;
    }
    if (file.equals(root.getFile()) && root.getStatus().isDirectory() == directory) {
      return root;
    }
    for (Enumeration<TreeNode> e = root.children(); e.hasMoreElements();) {
      TreeNode child = e.nextElement();
      if (child instanceof SyncTreeNode) {
        File childFile = ((SyncTreeNode) child).getFile();
        if (childFile != null && file.getPath().startsWith(childFile.getPath())) {
          SyncTreeNode found = findNode((SyncTreeNode) child, file, directory);
          if (found != null) {
            return found;
          }
        }
      }
    }
    return null;
  }
}

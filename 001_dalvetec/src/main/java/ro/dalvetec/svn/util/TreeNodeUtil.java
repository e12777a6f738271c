package ro.dalvetec.svn.util;

import ro.dalvetec.svn.trees.wc.SyncTreeNode;
import ro.dalvetec.svn.wc.status.FileStatus;

/**
 * Checks the nodes of the working copy views.
 */
public class TreeNodeUtil {

  /**
   * Utility class.
   */
  private TreeNodeUtil() {
  }

  /**
   * @param nodes The selected nodes.
   * @param unversionedSupported True when unversioned and ignored items are accepted.
   * @return True when a node cannot take part in a Subversion operation.
   */
  public static boolean hasUnsupportedNodes(SyncTreeNode[] nodes, boolean unversionedSupported) {
    for (SyncTreeNode node : nodes) {
      FileStatus status = node.getStatus().getLocalFileStatus();
      if (status == FileStatus.STATUS_OBSTRUCTED || status == FileStatus.STATUS_NAME_CONFLICT
          || (!unversionedSupported
              && (status == FileStatus.STATUS_UNVERSIONED || status == FileStatus.STATUS_IGNORED))) {
        return true;
      }
    }
    return false;
  }
}

package ro.dalvetec.svn.status;

import org.tmatesoft.svn.core.wc.SVNStatus;
import org.tmatesoft.svn.core.wc.SVNStatusType;

/**
 * Reads the states of the Subversion status of an item.
 */
public class StatusUtil {

  /**
   * Utility class.
   */
  private StatusUtil() {
  }

  /**
   * @param status The status of an item, with its repository part.
   * @return The change of the item in the repository: the node status when the item itself was
   *         added, deleted or replaced there, the contents status otherwise.
   */
  public static SVNStatusType getRemoteContentsStatus(SVNStatus status) {
    SVNStatusType node = status.getRemoteNodeStatus();
    if (node != null && node != SVNStatusType.STATUS_NONE && node != SVNStatusType.STATUS_NORMAL
        && node != SVNStatusType.STATUS_MODIFIED) {
      return node;
    }
    SVNStatusType contents = status.getRemoteContentsStatus();
    return contents != null ? contents : SVNStatusType.STATUS_NONE;
  }
}

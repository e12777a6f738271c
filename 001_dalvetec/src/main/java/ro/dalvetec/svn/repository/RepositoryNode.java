package ro.dalvetec.svn.repository;

import javax.swing.tree.DefaultMutableTreeNode;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;

/**
 * A node of the repository browser: a repository item under a repository location.
 */
public class RepositoryNode extends DefaultMutableTreeNode {

  /**
   * The item.
   */
  private RepositoryNodeInfo entry;

  /**
   * The revision browsed, -1 for the last one.
   */
  private long browsingRevision = -1;

  /**
   * Constructor.
   *
   * @param entry The item, null for a repository location.
   */
  public RepositoryNode(RepositoryNodeInfo entry) {
    this.entry = entry;
    setUserObject(entry != null ? entry.getName() : null);
  }

  /**
   * @return The item.
   */
  public RepositoryNodeInfo getEntry() {
    return entry;
  }

  /**
   * @param entry The item.
   */
  public void setEntry(RepositoryNodeInfo entry) {
    this.entry = entry;
  }

  /**
   * @return The revision browsed, -1 for the last one.
   */
  public long getBrowsingRevision() {
    return browsingRevision;
  }

  /**
   * @param browsingRevision The revision browsed, -1 for the last one.
   */
  public void setBrowsingRevision(long browsingRevision) {
    this.browsingRevision = browsingRevision;
  }

  /**
   * @return The repository location the node is under, null when it is not attached to one.
   */
  public RepositoryRootPO getRepositoryRoot() {
    for (javax.swing.tree.TreeNode n = this; n != null; n = n.getParent()) {
      if (n instanceof RepositoryRootNode) {
        return ((RepositoryRootNode) n).getRepositoryRoot();
      }
    }
    return null;
  }

  /**
   * @return The URL of the repository location, as the user wrote it.
   */
  public String getUserDefinedRepositoryRoot() {
    RepositoryRootPO root = getRepositoryRoot();
    return root != null ? root.getUrl() : null;
  }

  /**
   * @return The URL of the item: the location URL followed by the names of the nodes down to it.
   * @throws SVNException When the location URL is malformed.
   */
  public SVNURL getURL() throws SVNException {
    if (this instanceof RepositoryRootNode || getParent() == null) {
      return SVNURL.parseURIDecoded(getUserDefinedRepositoryRoot());
    }
    return ((RepositoryNode) getParent()).getURL().appendPath(entry.getName(), false);
  }
}

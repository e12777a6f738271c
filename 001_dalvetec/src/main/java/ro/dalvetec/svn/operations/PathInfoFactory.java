package ro.dalvetec.svn.operations;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.repository.RepositoryNode;

/**
 * Describes the nodes selected in the repository browser as the paths of an operation.
 */
public class PathInfoFactory {

  /**
   * The repository operations.
   */
  private final SVNContext.SvnManager manager;

  /**
   * Constructor.
   *
   * @param manager The repository operations.
   */
  public PathInfoFactory(SVNContext.SvnManager manager) {
    this.manager = manager;
  }

  /**
   * @param nodes The selected nodes, all under one repository location.
   * @return Their URLs and location.
   * @throws SVNException When a URL is malformed.
   */
  public PathInfo create(RepositoryNode[] nodes) throws SVNException {
    SVNURL[] urls = new SVNURL[nodes.length];
    for (int i = 0; i < nodes.length; i++) {
      urls[i] = nodes[i].getURL();
    }
    return new PathInfo(urls, nodes.length > 0 ? nodes[0].getRepositoryRoot() : null);
  }
}

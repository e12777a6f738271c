package ro.dalvetec.svn.operations;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.repository.RepositoryNode;

/**
 * Describes the nodes selected in the repository browser as the paths of an operation.
 */
public class PathInfoFactory {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(PathInfoFactory.class.getName());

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
   * @return Their URLs and location; the URL of a node whose URL is malformed stays
   * <code>null</code>.
   */
  public PathInfo create(RepositoryNode[] nodes) {
    SVNURL[] urls = new SVNURL[nodes.length];
    for (int i = 0; i < nodes.length; i++) {
      try {
        urls[i] = nodes[i].getURL();
      } catch (SVNException e) {
        logger.warn(e.getMessage(), e);
      }
    }
    return new PathInfo(urls, nodes.length > 0 ? nodes[0].getRepositoryRoot() : null);
  }
}

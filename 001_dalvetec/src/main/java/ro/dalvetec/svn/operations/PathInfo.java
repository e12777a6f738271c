package ro.dalvetec.svn.operations;

import org.tmatesoft.svn.core.SVNURL;

import ro.dalvetec.svn.repository.RepositoryRootPO;

/**
 * The repository paths an operation starts from, with their repository location.
 */
public class PathInfo {

  /**
   * The URLs of the paths.
   */
  private final SVNURL[] urls;

  /**
   * The repository location.
   */
  private final RepositoryRootPO repositoryRoot;

  /**
   * Constructor.
   *
   * @param urls The URLs of the paths.
   * @param repositoryRoot The repository location.
   */
  public PathInfo(SVNURL[] urls, RepositoryRootPO repositoryRoot) {
    this.urls = urls;
    this.repositoryRoot = repositoryRoot;
  }

  /**
   * @return The URLs of the paths.
   */
  public SVNURL[] getUrls() {
    return urls;
  }

  /**
   * @return The repository location.
   */
  public RepositoryRootPO getRepositoryRoot() {
    return repositoryRoot;
  }
}

package ro.dalvetec.svn.repository;

/**
 * The node of a repository location in the repository browser.
 */
public class RepositoryRootNode extends RepositoryNode {

  /**
   * The location.
   */
  private RepositoryRootPO repositoryRoot;

  /**
   * Constructor.
   *
   * @param repositoryRoot The location.
   */
  public RepositoryRootNode(RepositoryRootPO repositoryRoot) {
    super(null);
    this.repositoryRoot = repositoryRoot;
    setUserObject(repositoryRoot);
  }

  @Override
  public RepositoryRootPO getRepositoryRoot() {
    return repositoryRoot;
  }

  /**
   * @param repositoryRoot The location.
   */
  public void setRepositoryRoot(RepositoryRootPO repositoryRoot) {
    this.repositoryRoot = repositoryRoot;
    setUserObject(repositoryRoot);
  }
}

package ro.dalvetec.svn.repository;

/**
 * The repository the history and the comparison views of the SVN client work on.
 */
public class SvnRepositoryContext {

  /**
   * The repository location.
   */
  private final RepositoryRootPO repositoryLocation;

  /**
   * Constructor.
   *
   * @param repositoryLocation The repository location.
   */
  public SvnRepositoryContext(RepositoryRootPO repositoryLocation) {
    this.repositoryLocation = repositoryLocation;
  }

  /**
   * @return The repository location.
   */
  public RepositoryRootPO getRepositoryLocation() {
    return repositoryLocation;
  }
}

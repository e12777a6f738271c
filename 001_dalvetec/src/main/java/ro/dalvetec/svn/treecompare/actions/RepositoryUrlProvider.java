package ro.dalvetec.svn.treecompare.actions;

/**
 * Provides the 'repository root' for an entry in the tree.
 */
public interface RepositoryUrlProvider {
  /**
   * Row paths are appended directly to this value, with no separator added between them.
   */
  public String getRepositoryUrl();
}

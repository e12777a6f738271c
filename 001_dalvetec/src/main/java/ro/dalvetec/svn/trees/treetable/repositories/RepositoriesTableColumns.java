package ro.dalvetec.svn.trees.treetable.repositories;

import ro.dalvetec.svn.trees.treetable.SVNTreeTableColumnInfoPO;

/**
 * The columns of the repository browser, as first saved in the options.
 */
public class RepositoriesTableColumns {

  /**
   * Utility class.
   */
  private RepositoriesTableColumns() {
  }

  /**
   * @return The columns: all of them, the main ones shown.
   */
  public static SVNTreeTableColumnInfoPO[] getDefaultColumnInfo() {
    return new SVNTreeTableColumnInfoPO[] {
        new SVNTreeTableColumnInfoPO("name", 250, true),
        new SVNTreeTableColumnInfoPO("revision", 80, true),
        new SVNTreeTableColumnInfoPO("size", 80, false),
        new SVNTreeTableColumnInfoPO("author", 80, true),
        new SVNTreeTableColumnInfoPO("date", 80, true),
        new SVNTreeTableColumnInfoPO("lock", 80, false)
    };
  }
}

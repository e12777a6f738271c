package ro.dalvetec.svn.trees.treetable.views.synchronize;

import ro.dalvetec.svn.trees.treetable.SVNTreeTableColumnInfoPO;

/**
 * The columns of the synchronize view, as first saved in the options.
 */
public class SyncTableColumns {

  /**
   * Utility class.
   */
  private SyncTableColumns() {
  }

  /**
   * @return The columns: all of them, the main ones shown.
   */
  public static SVNTreeTableColumnInfoPO[] getDefaultColumnInfo() {
    return new SVNTreeTableColumnInfoPO[] {
        new SVNTreeTableColumnInfoPO("name", 250, true),
        new SVNTreeTableColumnInfoPO("status", 80, true),
        new SVNTreeTableColumnInfoPO("properties", 80, false),
        new SVNTreeTableColumnInfoPO("remoteStatus", 80, true),
        new SVNTreeTableColumnInfoPO("remoteProperties", 80, false),
        new SVNTreeTableColumnInfoPO("remoteRevision", 80, true),
        new SVNTreeTableColumnInfoPO("remoteDate", 80, false),
        new SVNTreeTableColumnInfoPO("remoteAuthor", 80, true),
        new SVNTreeTableColumnInfoPO("localLock", 80, false)
    };
  }
}

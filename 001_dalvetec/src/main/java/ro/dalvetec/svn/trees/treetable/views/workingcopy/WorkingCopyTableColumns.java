package ro.dalvetec.svn.trees.treetable.views.workingcopy;

import ro.dalvetec.svn.trees.treetable.SVNTreeTableColumnInfoPO;

/**
 * The columns of the working copy view, as first saved in the options.
 */
public class WorkingCopyTableColumns {

  /**
   * Utility class.
   */
  private WorkingCopyTableColumns() {
  }

  /**
   * @return The columns: all of them, the main ones shown.
   */
  public static SVNTreeTableColumnInfoPO[] getDefaultColumnInfo() {
    return new SVNTreeTableColumnInfoPO[] {
        new SVNTreeTableColumnInfoPO("name", 250, true),
        new SVNTreeTableColumnInfoPO("status", 80, true),
        new SVNTreeTableColumnInfoPO("properties", 80, false),
        new SVNTreeTableColumnInfoPO("revision", 80, true),
        new SVNTreeTableColumnInfoPO("date", 80, true),
        new SVNTreeTableColumnInfoPO("author", 80, true),
        new SVNTreeTableColumnInfoPO("baseRevision", 80, false),
        new SVNTreeTableColumnInfoPO("baseDate", 80, false),
        new SVNTreeTableColumnInfoPO("size", 80, false),
        new SVNTreeTableColumnInfoPO("type", 80, false)
    };
  }
}

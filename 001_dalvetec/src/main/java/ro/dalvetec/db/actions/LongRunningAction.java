package ro.dalvetec.db.actions;

import ro.dalvetec.db.TableOpener;

/**
 * An action that opens a table in an editor, which takes a while.
 */
public interface LongRunningAction extends DbAction {

  /**
   * @param tableOpener Opens the table; set before the action runs.
   */
  void setTableOpener(TableOpener tableOpener);
}

package ro.dalvetec.db.core;

import ro.dalvetec.exml.editor.EditorStatus;

/**
 * Where a data source reports its errors and its progress (the view that shows it).
 */
public interface DbSourceInfo {

  /**
   * Reports an error.
   *
   * @param error The error.
   * @param showDialog <code>true</code> to show it to the user at once.
   */
  void report(DbErrorHandler error, boolean showDialog);

  /**
   * Shows a status message.
   *
   * @param status The message.
   */
  void showMessage(EditorStatus status);
}

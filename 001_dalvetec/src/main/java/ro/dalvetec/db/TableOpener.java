package ro.dalvetec.db;

import ro.dalvetec.db.catalog.TableObject;

/**
 * Opens database tables and query results in the editing area.
 */
public interface TableOpener {

  /**
   * Opens a table for editing.
   *
   * @param table The table.
   * @return <code>true</code> if it was opened.
   */
  boolean openTable(TableObject table);

  /**
   * Shows a results model, replacing the one shown under the same id.
   *
   * @param model The model.
   * @param id The id of the results.
   * @param title The title of the results.
   */
  void updateModel(ResultsModel model, String id, String title);
}

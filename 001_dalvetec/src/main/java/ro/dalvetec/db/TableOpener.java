package ro.dalvetec.db;

import java.io.IOException;
import java.net.URL;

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

  /**
   * Opens a resource of a data source (a cell, an XML schema) in an editor.
   *
   * @param location The <code>nxd:</code> location of the resource.
   * @param contentType The content type of the resource, may be <code>null</code>.
   * @throws IOException The resource cannot be opened.
   */
  void open(URL location, String contentType) throws IOException;
}

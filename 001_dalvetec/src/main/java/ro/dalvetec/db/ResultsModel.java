package ro.dalvetec.db;

/**
 * The results of a query, shown as a table.
 */
public interface ResultsModel {

  /**
   * @return The title of the results.
   */
  String getTitle();
}

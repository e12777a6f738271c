package ro.dalvetec.db.catalog;

/**
 * The SQL statements that work on the rows of a table.
 */
public interface SqlStatements {

  /**
   * @return The qualified name of the table.
   */
  String getQualifiedTableName();

  /**
   * @return The statement that selects the rows.
   */
  String getSelectStatement();

  /**
   * @return The statement that inserts a row.
   */
  String getInsertStatement();

  /**
   * @return The statement that deletes rows.
   */
  String getDeleteStatement();

  /**
   * @return The statement that updates rows.
   */
  String getUpdateStatement();
}

package ro.dalvetec.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * The rows of a table, which writes the changes made to them into the table.
 */
public interface RowWriter extends TableModel {

  /**
   * @return The qualified name of the table written.
   */
  String getTableName();

  /**
   * @return The condition that selects one row, with a parameter for each key column.
   * @throws SQLException The rows have no key.
   */
  String getWhereClause() throws SQLException;

  /**
   * Sets the values of the key columns of a row, as the parameters of {@link #getWhereClause()}.
   *
   * @param statement The statement.
   * @param firstIndex The index of the first key parameter.
   * @param rowIndex The row.
   * @throws SQLException Database error.
   */
  void setWhereParameters(PreparedStatement statement, int firstIndex, int rowIndex) throws SQLException;
}

package ro.dalvetec.db;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The metadata of the columns of a result set, indexed from 1 like the result set.
 */
public class ColumnMetaData {

  /** The metadata of the result set. */
  private final ResultSetMetaData metaData;

  /**
   * Constructor.
   *
   * @param metaData The metadata of the result set.
   */
  public ColumnMetaData(ResultSetMetaData metaData) {
    this.metaData = metaData;
  }

  /**
   * @return The number of columns.
   * @throws SQLException Database error.
   */
  public int getColumnCount() throws SQLException {
    return metaData.getColumnCount();
  }

  /**
   * @param column The column, from 1.
   * @return Its name in its table (the updates of its cells name it).
   * @throws SQLException Database error.
   */
  public String getColumnName(int column) throws SQLException {
    return metaData.getColumnName(column);
  }

  /**
   * @param column The column, from 1.
   * @return The database type name of the column.
   * @throws SQLException Database error.
   */
  public String getColumnTypeName(int column) throws SQLException {
    return metaData.getColumnTypeName(column);
  }

  /**
   * @param column The column, from 1.
   * @return The Java class name of the values of the column.
   * @throws SQLException Database error.
   */
  public String getColumnClassName(int column) throws SQLException {
    return metaData.getColumnClassName(column);
  }

  /**
   * @param column The column, from 1.
   * @return The SQL type of the column, from {@link Types}.
   * @throws SQLException Database error.
   */
  public int getColumnSqlType(int column) throws SQLException {
    return metaData.getColumnType(column);
  }

  /**
   * @param column The column, from 1.
   * @return The catalog of the table of the column.
   * @throws SQLException Database error.
   */
  public String getCatalogName(int column) throws SQLException {
    return metaData.getCatalogName(column);
  }

  /**
   * @param column The column, from 1.
   * @return The schema of the table of the column.
   * @throws SQLException Database error.
   */
  public String getSchemaName(int column) throws SQLException {
    return metaData.getSchemaName(column);
  }

  /**
   * @param column The column, from 1.
   * @return The table of the column.
   * @throws SQLException Database error.
   */
  public String getTableName(int column) throws SQLException {
    return metaData.getTableName(column);
  }

  /**
   * The columns that can identify a row when the table has no primary key: those whose values
   * can be compared in a WHERE clause (not large objects, XML or binary).
   *
   * @return Their names.
   * @throws SQLException Database error.
   */
  public String[] getKeyColumnNames() throws SQLException {
    List<String> names = new ArrayList<>();
    for (int i = 1; i <= getColumnCount(); i++) {
      switch (getColumnSqlType(i)) {
        case Types.BLOB:
        case Types.CLOB:
        case Types.NCLOB:
        case Types.SQLXML:
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.LONGVARCHAR:
        case Types.LONGNVARCHAR:
        case Types.OTHER:
          break;
        default:
          names.add(metaData.getColumnName(i));
      }
    }
    return names.toArray(new String[0]);
  }
}

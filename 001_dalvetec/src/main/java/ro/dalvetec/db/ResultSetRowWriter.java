package ro.dalvetec.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.db.core.DbSourceInfo;
import ro.dalvetec.db.nxd.NxdSession;

/**
 * The rows of a table read from a result set, written back into the table: a changed cell is
 * updated by {@link #setValue(int, Object, int)} (and then kept by {@link #setValueAt(Object, int, int)}),
 * a new row inserted by {@link #insertRow(Object[])}, and the XML values are bound by
 * {@link #setXmlParameter(int, PreparedStatement, Object)}; the writers of the database kinds
 * override them.
 */
public class ResultSetRowWriter extends TableRowsModel implements RowWriter {

  /** The type that {@link #getColumnType(int)} gives for XML columns. */
  protected final int xmlType = TYPE_XML;

  /** The data source driver of the database. */
  protected final DBSourceDriverInfo dbType;

  /**
   * Reads the rows.
   *
   * @param resultSet The result set of the table's rows.
   * @param session The session the table belongs to.
   * @param presenter Where errors are reported.
   * @param type The data source driver of the database.
   * @param tableName The qualified name of the table, as the session opened it.
   * @param optionType {@link ResultSetTableModel#TYPE_EDITABLE} to edit the table, any other value
   *          to only show the rows.
   * @throws SQLException The result set cannot be read.
   */
  public ResultSetRowWriter(ResultSet resultSet, JdbcSession session, DbSourceInfo presenter,
      DBSourceDriverInfo type, String tableName, int optionType) throws SQLException {
    super(resultSet, session, presenter, optionType == TYPE_EDITABLE ? keyOf(session, tableName) : null,
        tableName);
    this.dbType = type;
  }

  /**
   * @param session The session.
   * @param tableName The qualified name of a table the session opened.
   * @return The table as the session opened it, <code>null</code> when it is no table it opened.
   */
  private static UpdateKey keyOf(JdbcSession session, String tableName) {
    return session instanceof NxdSession ? ((NxdSession) session).getOpenedTable(tableName) : null;
  }

  /**
   * @see ro.dalvetec.db.RowWriter#getTableName()
   */
  @Override
  public String getTableName() {
    return tableName;
  }

  /**
   * @see ro.dalvetec.db.RowWriter#getWhereClause()
   */
  @Override
  public String getWhereClause() throws SQLException {
    if (keyColumns == null) {
      throw new SQLException(updateErrorMessage != null ? updateErrorMessage : "The rows have no key.");
    }
    return buildWhereClause();
  }

  /**
   * @see ro.dalvetec.db.RowWriter#setWhereParameters(java.sql.PreparedStatement, int, int)
   */
  @Override
  public void setWhereParameters(PreparedStatement statement, int firstIndex, int rowIndex) throws SQLException {
    setKeyParameters(statement, firstIndex, rowIndex);
  }

  /**
   * @param column The column, from 1.
   * @return Its SQL type, from {@link java.sql.Types}.
   */
  protected int getColumnSqlType(int column) {
    return getSqlType(column);
  }

  /**
   * Keeps a value in the rows, once it is written into the table (by
   * {@link #setValue(int, Object, int)}, or by the table model).
   *
   * @see ro.dalvetec.db.ResultSetTableModel#setValueAt(java.lang.Object, int, int)
   */
  @Override
  public synchronized void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    setCellValue(aValue, rowIndex, columnIndex);
    fireTableCellUpdated(rowIndex, columnIndex);
  }

  /**
   * Writes the value of a cell into its row.
   *
   * @param pos The column, from 1.
   * @param val The new value.
   * @param selectedRow The row.
   * @throws SQLException The database refused it.
   */
  protected void setValue(int pos, Object val, int selectedRow) throws SQLException {
    super.executeCellUpdate(pos, val, selectedRow);
  }

  /**
   * XML values are bound by {@link #setXmlParameter(int, PreparedStatement, Object)}.
   *
   * @see ro.dalvetec.db.ResultSetTableModel#setSqlXmlOrString(int, java.sql.PreparedStatement, java.lang.Object)
   */
  @Override
  protected final void setSqlXmlOrString(int columnIndex, PreparedStatement ps, Object aValue) throws SQLException {
    setXmlParameter(columnIndex, ps, aValue);
  }

  /**
   * Binds an XML value: as SQLXML where the driver takes it, else as text.
   *
   * @param index The index of the parameter.
   * @param prep The statement.
   * @param val The value.
   * @throws SQLException Database error.
   */
  protected void setXmlParameter(int index, PreparedStatement prep, Object val) throws SQLException {
    super.setSqlXmlOrString(index, prep, val);
  }
}

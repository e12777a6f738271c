package ro.dalvetec.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.db.core.DbErrorHandler;
import ro.dalvetec.db.core.DbSourceInfo;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * A table of a data source session opened in the Table Explorer: its rows are read by the row
 * writer of the database kind ({@link #createRowWriter(ResultSetLoader, int)}), and a changed cell
 * is written into the table by it before the rows keep it.
 */
public class DBTableModel extends AbstractTableModel {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(DBTableModel.class.getName());

  /** The translated messages. */
  protected static final Translator translator = I18nSupport.getTranslator();

  /** Where errors are reported. */
  protected final DbSourceInfo messagePresenter;

  /** The data source driver of the database. */
  protected final DBSourceDriverInfo dbType;

  /** The qualified name of the table. */
  protected final String tableName;

  /** The primary key columns of the table, may be empty. */
  protected final String[] primaryKeyColumns;

  /** The positions of the primary key columns among the columns read, from 1. */
  protected final List<Integer> primaryKeyPositions;

  /** The rows, which write the changes into the table. */
  protected RowWriter rowData;

  /** The values of a row being entered, by column, from 1. */
  protected Object[] values;

  /**
   * Reads the rows of a table.
   *
   * @param tName The qualified name of the table, as the session opened it.
   * @param session The session.
   * @param query The query that selects the rows.
   * @param type The data source driver of the database.
   * @param presenter Where errors are reported.
   * @param pkColumns The primary key columns of the table.
   * @param pkPos Their positions among the columns read, from 1.
   * @throws SQLException The query failed.
   * @throws DBOperationException The session is not connected.
   */
  public DBTableModel(String tName, JdbcSession session, String query, DBSourceDriverInfo type,
      DbSourceInfo presenter, String[] pkColumns, List<Integer> pkPos) throws SQLException, DBOperationException {
    this.tableName = tName;
    this.dbType = type;
    this.messagePresenter = presenter;
    this.primaryKeyColumns = pkColumns;
    this.primaryKeyPositions = pkPos;
    if (session.getJdbcConnection() == null) {
      throw new DBOperationException("The session " + session.getName() + " is not connected.");
    }
    try (Statement statement = session.getJdbcConnection().createStatement();
        ResultSet resultSet = statement.executeQuery(query)) {
      rowData = createRowWriter(new ResultSetLoader(resultSet, session), ResultSetTableModel.TYPE_EDITABLE);
    }
    values = new Object[rowData.getColumnCount()];
    rowData.addTableModelListener(e -> fireTableChanged(
        new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType())));
  }

  /**
   * Reads the rows of a table whose primary key columns are known by name only.
   *
   * @param tName The qualified name of the table.
   * @param session The session.
   * @param query The query that selects the rows.
   * @param type The data source driver of the database.
   * @param presenter Where errors are reported.
   * @param pkColumns The primary key columns of the table.
   * @throws SQLException The query failed.
   * @throws DBOperationException The session is not connected.
   */
  public DBTableModel(String tName, JdbcSession session, String query, DBSourceDriverInfo type,
      DbSourceInfo presenter, String[] pkColumns) throws SQLException, DBOperationException {
    this(tName, session, query, type, presenter, pkColumns, Collections.emptyList());
  }

  /**
   * Creates the rows of the table, read from its result set.
   *
   * @param rsLoader The result set and its session.
   * @param optionType {@link ResultSetTableModel#TYPE_EDITABLE} for rows written into the table.
   * @return The rows.
   * @throws SQLException The result set cannot be read.
   */
  protected RowWriter createRowWriter(ResultSetLoader rsLoader, int optionType) throws SQLException {
    return new ResultSetRowWriter(rsLoader.getResultSet(), rsLoader.getSession(), messagePresenter, dbType,
        tableName, optionType);
  }

  /**
   * @return The rows, which write the changes into the table.
   */
  public RowWriter getRowData() {
    return rowData;
  }

  /**
   * @see javax.swing.table.TableModel#getRowCount()
   */
  @Override
  public int getRowCount() {
    return rowData.getRowCount();
  }

  /**
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  @Override
  public int getColumnCount() {
    return rowData.getColumnCount();
  }

  /**
   * @see javax.swing.table.AbstractTableModel#getColumnName(int)
   */
  @Override
  public String getColumnName(int column) {
    return rowData.getColumnName(column);
  }

  /**
   * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
   */
  @Override
  public Class<?> getColumnClass(int columnIndex) {
    return rowData.getColumnClass(columnIndex);
  }

  /**
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    return rowData.getValueAt(rowIndex, columnIndex);
  }

  /**
   * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
   */
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return rowData.isCellEditable(rowIndex, columnIndex);
  }

  /**
   * Writes a changed value into the table through the rows, which then keep it; a value the
   * database refuses is reported and the cell keeps its value.
   *
   * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
   */
  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    Object old = rowData.getValueAt(rowIndex, columnIndex);
    if (Equaler.verifyEquals(aValue, old) || (old == null && "".equals(String.valueOf(aValue)))) {
      return;
    }
    try {
      if (rowData instanceof ResultSetRowWriter) {
        ((ResultSetRowWriter) rowData).setValue(columnIndex, aValue, rowIndex);
      }
      rowData.setValueAt(aValue, rowIndex, columnIndex);
    } catch (SQLException e) {
      logger.warn(e.getMessage(), e);
      if (messagePresenter != null) {
        messagePresenter.report(new DbErrorHandler(e, null), true);
      }
    }
  }
}

package ro.dalvetec.db;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.core.DbSourceInfo;
import ro.dalvetec.db.nxd.NXDURLConnection;

/**
 * The rows of a table or of a query result, read once from a result set and kept. The rows of a
 * table (given with the table as its update key) are edited in place: a changed cell is written
 * into the table, and an XML cell is reached at its <code>nxd:</code> location, to be edited in an
 * XML editor. A query result is read only.
 */
public class TableRowsModel extends ResultSetTableModel implements QueryResult {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(TableRowsModel.class.getName());

  /** The title of the rows. */
  private final String title;

  /** The session the rows come from. */
  private final JdbcSession session;

  /** The table edited, <code>null</code> for a query result. */
  private final UpdateKey updateKey;

  /** The rows; each holds the values of the columns from index 1, index 0 unused. */
  private final List<Object[]> rows = new ArrayList<>();

  /** The SQL types of the columns, from index 1. */
  private final int[] sqlTypes;

  /** <code>true</code> when the result set held more rows than the cells limit lets in. */
  private boolean truncated;

  /**
   * Reads the rows of a result set, which may be closed afterwards.
   *
   * @param resultSet The result set, read to its end or to the cells limit.
   * @param session The session it comes from.
   * @param sourceInfo Where errors are reported.
   * @param updateKey The table the rows are edited in, <code>null</code> for a read only result.
   * @param title The title of the rows.
   * @throws SQLException The result set cannot be read.
   */
  public TableRowsModel(ResultSet resultSet, JdbcSession session, DbSourceInfo sourceInfo,
      UpdateKey updateKey, String title) throws SQLException {
    super(resultSet, session, sourceInfo, UNKNOWN_INDEX);
    this.session = session;
    this.updateKey = updateKey;
    this.title = title;
    if (updateKey != null) {
      detectUpdateKey(updateKey, updateKey.getTable());
    }
    int columns = getColumnCount();
    // The column caches are filled while the result set is open: the rows are kept after it closes.
    sqlTypes = new int[columns];
    for (int i = 1; i < columns; i++) {
      sqlTypes[i] = super.getSqlType(i);
      getColumnHeader(i);
      getColumnClass(i);
      getColumnType(i);
    }
    while (resultSet.next()) {
      if (maxCells > 0 && rows.size() >= maxCells) {
        truncated = true;
        break;
      }
      Object[] row = new Object[columns];
      for (int i = 1; i < columns; i++) {
        row[i] = getColumnType(i) == TYPE_XML ? resultSet.getString(i) : resultSet.getObject(i);
      }
      rows.add(row);
    }
  }

  /**
   * @see ro.dalvetec.db.ResultsModel#getTitle()
   */
  @Override
  public String getTitle() {
    return title;
  }

  /**
   * @return <code>true</code> when only the first rows, as many as the cells limit lets in, are
   *         shown.
   */
  public boolean isTruncated() {
    return truncated;
  }

  /**
   * @return <code>true</code> for the rows of a table identified by a key: they can be changed,
   *         added and deleted.
   */
  public boolean isKeyed() {
    return updateKey != null && keyColumnIndexes != null;
  }

  /**
   * @see javax.swing.table.TableModel#getRowCount()
   */
  @Override
  public int getRowCount() {
    return rows.size();
  }

  /**
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    return getCellValue(rowIndex, columnIndex);
  }

  /**
   * The row number in column 0, else the value read or last set.
   *
   * @see ro.dalvetec.db.ResultSetTableModel#getCellValue(int, int)
   */
  @Override
  public Object getCellValue(int rowIndex, int columnIndex) {
    return columnIndex == 0 ? Integer.valueOf(rowIndex + 1) : rows.get(rowIndex)[columnIndex];
  }

  /**
   * @see ro.dalvetec.db.ResultSetTableModel#setCellValue(java.lang.Object, int, int)
   */
  @Override
  protected void setCellValue(Object aValue, int rowIndex, int columnIndex) {
    rows.get(rowIndex)[columnIndex] = aValue;
  }

  /**
   * The type read while the result set was open.
   *
   * @see ro.dalvetec.db.ResultSetTableModel#getSqlType(int)
   */
  @Override
  protected int getSqlType(int index) {
    return sqlTypes[index];
  }

  /**
   * Only the cells of a table whose rows are identified by a key can be changed.
   *
   * @see ro.dalvetec.db.ResultSetTableModel#isCellEditable(int, int)
   */
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return keyColumnIndexes != null && super.isCellEditable(rowIndex, columnIndex);
  }

  /**
   * The location of an XML cell, where it is read and saved.
   *
   * @param rowIndex The row.
   * @param columnIndex The column.
   * @return The location, <code>null</code> when the cell is not an XML cell of a table whose rows
   *         are identified by a key.
   */
  public URL getCellUrl(int rowIndex, int columnIndex) {
    if (updateKey == null || keyColumnIndexes == null || columnIndex == 0
        || getColumnType(columnIndex) != TYPE_XML) {
      return null;
    }
    Map<String, Object> key = new LinkedHashMap<>();
    for (int i = 0; i < keyColumns.length; i++) {
      key.put(keyColumns[i], getCellValue(rowIndex, keyColumnIndexes[i]));
    }
    try {
      return NXDURLConnection.createCellUrl(session.getName(), updateKey.getCatalog(), updateKey.getSchema(),
          updateKey.getTable(), getColumnName(columnIndex), key);
    } catch (MalformedURLException e) {
      logger.warn(e.getMessage(), e);
      return null;
    }
  }

  /**
   * Reads again the cell saved at a location, when it is one of these rows.
   *
   * @param cellUrl The location of a saved cell.
   * @return <code>true</code> if a cell of these rows was read again.
   */
  public boolean reloadCell(URL cellUrl) {
    String saved = cellUrl.toExternalForm();
    for (int row = 0; row < rows.size(); row++) {
      for (int column = 1; column < getColumnCount(); column++) {
        URL url = getCellUrl(row, column);
        if (url != null && url.toExternalForm().equals(saved)) {
          try (InputStream in = cellUrl.openConnection().getInputStream()) {
            setCellValue(new String(in.readAllBytes(), StandardCharsets.UTF_8), row, column);
            fireTableCellUpdated(row, column);
            return true;
          } catch (IOException e) {
            logger.warn(e.getMessage(), e);
            return false;
          }
        }
      }
    }
    return false;
  }
}

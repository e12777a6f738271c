package ro.dalvetec.db.nxd.sqlserver;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.db.DBOperationException;
import ro.dalvetec.db.DBTableModel;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.db.core.DbSourceInfo;
import ro.dalvetec.xml.encoding.EncodingUtil;

/**
 * A table of a SQL Server database: an XML cell can be loaded from a file, which the server
 * parses into its <code>xml</code> column.
 */
public class SQLServerDatabase extends DBTableModel {

  /** The session of the table. */
  private final SQLServerSession session;

  /**
   * Constructor.
   *
   * @param tableName The qualified name of the table.
   * @param session The session.
   * @param query The query that selects the rows.
   * @param type The data source driver of the database.
   * @param presenter Where errors are reported.
   * @param pkColumns The primary key columns.
   * @throws SQLException The query failed.
   * @throws DBOperationException The session is not connected.
   */
  public SQLServerDatabase(String tableName, SQLServerSession session, String query, DBSourceDriverInfo type,
      DbSourceInfo presenter, String[] pkColumns) throws SQLException, DBOperationException {
    super(tableName, session, query, type, presenter, pkColumns);
    this.session = session;
  }

  /**
   * Loads an XML cell from a file that the user chooses: the row still being entered keeps it
   * until it is inserted, a row of the table is updated at once.
   *
   * @param rowIndex The row.
   * @param columnIndex The column.
   * @return <code>true</code> if a file was chosen and loaded.
   * @throws SQLException The database refused the value.
   * @throws IOException The file cannot be read.
   */
  public boolean setXmlCell(int rowIndex, int columnIndex) throws SQLException, IOException {
    String fileName = session.getDialogsProvider().chooseFile("xml", translator.getString("XML_Document"));
    if (fileName == null) {
      return false;
    }
    String content = IOUtil.read(EncodingUtil.createReader(new File(fileName))).toString();
    if (rowIndex == rowData.getRowCount()) {
      values[columnIndex] = content;
      fireTableCellUpdated(rowIndex, columnIndex);
    } else {
      String sql = "UPDATE " + rowData.getTableName() + " SET " + rowData.getColumnName(columnIndex) + " = ? WHERE "
          + rowData.getWhereClause();
      try (PreparedStatement update = session.getJdbcConnection().prepareStatement(sql)) {
        update.setString(1, content);
        rowData.setWhereParameters(update, 2, rowIndex);
        update.executeUpdate();
      }
      rowData.setValueAt(content, rowIndex, columnIndex);
    }
    return true;
  }
}

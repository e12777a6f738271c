/*
 * Backs a Swing table view of an Oracle table in which cells cannot be edited directly and columns
 * cannot be sorted; XML text reaches a cell only by loading a file the user picks. Data comes from
 * an XmlUpdatableResultSet that createResultModel builds from the query factory's connection and
 * query. Whenever a table event touches one of the XML columns, fireTableChanged reloads the whole
 * table. getSelectQuery removes rowid columns from the superclass query.
 */
package ro.dalvetec.db.xml.oracle;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.db.TableOptions;
import ro.dalvetec.db.TableException;
import ro.dalvetec.db.QueryFactory;
import ro.dalvetec.db.ResultModel;
import ro.dalvetec.db.TableModel;
import ro.dalvetec.db.core.TableMetaData;
import ro.dalvetec.db.nxd.DatabaseSession;
import ro.dalvetec.xml.encoding.EncodingUtil;

/**
 * Table model for Oracle.
 */
public class OracleTableModel extends TableModel {

  /**
   * Session.
   */
  private OracleSession session;

  /**
   * Logger for logging.
   */
  private static Logger logger =
          Logger.getLogger(OracleTableModel.class.getName());


  /**
   * Constructor.
   */
  public OracleTableModel(
          String tableName, DatabaseSession databaseSession, String schemaName,
          TableOptions options, TableMetaData md, String[] keyColumnNames,
          List xmlColumnIndexes)
          throws SQLException, TableException {
    // The superclass runs first, and the session must be an OracleSession, or the cast below
    // throws ClassCastException.
    super(tableName, databaseSession, schemaName, options, md,
            keyColumnNames, xmlColumnIndexes);
    session = (OracleSession)databaseSession;
  }

  /**
   * Reports that no cell can be edited, whatever the row and column.
   */
  public boolean editCell(int rowIndex, int columnIndex) throws SQLException {
    return false;
  }


  /**
   * Sorting is not supported.
   *
   * @return false
   */
  public boolean isSortable() {
    return false;
  }

  /**
   * Import XML document into a cell.
   */
  public boolean importXmlIntoCell(int row, int col) throws SQLException, IOException {
    // A null file name means the user picked no file, so the cell stays unchanged and the method
    // returns false.
    String fileName = session.getDialogsProvider().chooseFile(
            "xml", TableOptions.getString("XML_Document"));

    if (fileName == null)
      return false;

    // The whole file is read into one string, which becomes the cell value.
    String xml =
            IOUtil.read(
                    EncodingUtil.openReader(new File(fileName))).toString();

    // A row index equal to the row count is the row past the last stored one. Its value goes into
    // the rowValues buffer and is announced with a cell event, instead of going to the result
    // model. With 5 stored rows, row 5 takes this path and rows 0 to 4 go to the result model.
    if (row == resultModel.getRowCount()) {
      rowValues[col] = xml;
      fireTableCellUpdated(row, col);
    } else {
      resultModel.setValueAt(xml, row, col);
    }

    return true;
  }


  public void fireTableChanged(javax.swing.event.TableModelEvent evt) {
    super.fireTableChanged(evt);


    // Reloads only for events on a listed XML column. When an insert row exists, events on the
    // last row are skipped: with 6 rows, first row 5 is not below 5, so nothing is reloaded, while
    // first row 3 triggers a reload.
    if (xmlColumnIndexes != null
            && xmlColumnIndexes.contains(new Integer(evt.getColumn()))
            && (!hasInsertRow()
            || evt.getFirstRow() < getRowCount() - 1)) {
      try {
        // A failed reload does not propagate: SQL errors are logged and a TableException is
        // dropped.
        refreshData();
      } catch (SQLException sqle) {
        logger.error(sqle, sqle);
      } catch (TableException me) {
      }
    }

  }

  protected ResultModel createResultModel(QueryFactory queryFactory,
                                int firstRow) throws SQLException {
    // Key column names and XML column indexes are passed on, so the result set knows which columns
    // identify a row and which hold XML.
    return new XmlUpdatableResultSet(
            queryFactory.getConnection(), queryFactory.getQuery(),
            tableName, options, keyColumnNames, firstRow, xmlColumnIndexes);
  }


  /**
   * Query without ROWID or rowid.
   */
  public String getSelectQuery() {
    // Removes every literal "ROWID," and "rowid," from the query, but not other casings. For
    // example "select ROWID, a from t" becomes "select  a from t".
    return super.getSelectQuery().replaceAll("ROWID,", "")
            .replaceAll("rowid,", "");
  }

}

package ro.dalvetec.db.xmlschema.oracle;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.apache.log4j.Logger;

import ro.dalvetec.db.TableInfo;
import ro.dalvetec.db.nxd.XmlDbSession;
import ro.dalvetec.db.SessionException;
import ro.dalvetec.db.EditableTableModel;
import ro.dalvetec.db.QueryResult;
import ro.dalvetec.db.RowModel;

/**
 * The model for the list of tuples.
 */
public class OracleXmlTableModel extends EditableTableModel {

  /**
   * Logger.
   */
  private static Logger logger 
              = Logger.getLogger(OracleXmlTableModel.class.getName());
  
  /**
   * Session.
   */
  private OracleSession session;
  
  /**
   * Public constructor.
   * 
   * @param tableName     Table name.
   * @param session       Session.
   * @param sqlQuery      SQL query.
   * @param tableInfo     Table info.
   * @param context       Context.
   * @param columnFilter  Column filter.
   * @param clobCols      Column indexes of the clob columns.
   * 
   * @throws SQLException Database exception.
   * @throws SessionException  Session exception.
   */
  public OracleXmlTableModel(String tableName,  
                             XmlDbSession session, 
                             String sqlQuery, 
                             TableInfo tableInfo,
                             ro.dalvetec.db.core.Context context, 
                             String[] columnFilter,
                             List clobCols) 
            throws SQLException, SessionException {
    
    super(tableName, session, sqlQuery, tableInfo, context, columnFilter, clobCols);
    this.session = (OracleSession)session;
  }
  
  /**
   * Is the cell editable.
   */
  public boolean isCellEditable(int rowIndex, int columnIndex) 
                              throws SQLException {   
    // All cells are read-only here; isInsertable likewise rejects new rows.
    return false;
  }
  
  /**
   * Is insertable.
   */
  public boolean isInsertable() {
    return false;
  }
  
  /**
   * Edit cell from file.
   * 
   * @param row        Row index.
   * @param column     Column index.
   * @return           Success or not.
   * @throws SQLException Database exception.
   * @throws IOException  IOException.
   */
  public boolean editCellFromFile(int row, int column) 
                                            throws SQLException, IOException {
    String fileName = session.getDialogsProvider().chooseFile("xml", 
        messages.translate("XML_Document"));
    if (fileName == null) {
      return false;
    }
    
    File file = new File(fileName);
    Reader reader = ro.dalvetec.xml.encoding.EncodingUtil.getFileReader(file);
    
    // Reads the whole txt;
    String wholeText = ro.dalvetec.basic.io.IOUtil.read(reader).toString();
   // A row index equal to the delegate's count is the pending new row, which is edited in
   // currentRow without touching the database.
   if (row == delegate.getRowCount()) {
      currentRow[column] = wholeText;
      fireTableCellUpdated(row, column);
    } else {
      delegate.setValueAt(wholeText, row, column);
    }
    return true;
  }
  
  /**
   * After firing the table change, refresh the data when a clob column was updated.
   */
  @Override
  public void fireTableChanged(TableModelEvent e) {
    super.fireTableChanged(e);
    // After a CLOB edit the data is reloaded, except for changes to the last row while a new row
    // is pending.
    if (clobColumns != null && clobColumns.contains(e.getColumn())
        && (!hasNewRow() || e.getFirstRow() < getRowCount() - 1)) {
      //Clob column was updated
      try {
        refreshData();
      } catch (SQLException ex) {
        logger.error(ex, ex);
      } catch (SessionException ex) {
      }
    }
  }
  
  /**
   * Create the row model.
   */
  protected RowModel createRowModel(QueryResult queryResult, int mode) 
                                throws SQLException {
    OracleRowIdModel rowModel = 
      new OracleRowIdModel(queryResult.getResultSet(), queryResult.getSession(), 
                     context, tableInfo, sqlQuery, 
                     mode, clobColumns);
    
    return rowModel;
  }  

  @Override
  public String getQuery() {
    // ROWID is stripped from the shown query in upper or lower case only; mixed case stays.
    return super.getQuery().replaceAll("ROWID,", "").replaceAll("rowid,", "");
  }

}

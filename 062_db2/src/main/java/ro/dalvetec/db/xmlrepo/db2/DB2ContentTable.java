/*
 * Table model for DB2 tables with XML columns: it validates and writes XML cell values through
 * DB2's XMLVALIDATE, and it builds DB2-specific rows for non-generic fetches. Both validateCell
 * and setXmlCellValue first ask the session's dialogs for a schema or a document and then branch
 * on the row index. A row equal to the row count is the pending new row: it is validated with a
 * standalone VALUES statement and kept in newRowValues. Any other row is addressed in SQL by the
 * data model's key condition. The session field is the base session cast to DB2Session.
 */
package ro.dalvetec.db.xmlrepo.db2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import ro.dalvetec.db.DBSchemaException;
import ro.dalvetec.db.DBTableInfo;
import ro.dalvetec.db.RowRequest;
import ro.dalvetec.db.TableModel;
import ro.dalvetec.db.TableRow;
import ro.dalvetec.db.core.MessagePresenter;
import ro.dalvetec.db.nxd.BaseSession;
import ro.dalvetec.exml.editor.StatusMessage;

/**
 * Content Table.
 */
public class DB2ContentTable extends TableModel {
  
  private static Logger log = Logger.getLogger(DB2ContentTable.class.getName());
  
  private DB2Session session = null;

  /**
   * @param mc          Model.
   * @param cn          Conn.
   * @param catalogName Cat.
   * @param tblInfo     Table info.
   * @param presenter   Message presenter.
   * @param colNames    Column names.
   */
  public DB2ContentTable(
      String mc,
      BaseSession cn,
      String catalogName,
      DBTableInfo tblInfo,
      MessagePresenter presenter,
      String[] colNames) throws SQLException, DBSchemaException {
    super(mc, cn, catalogName, tblInfo, presenter, colNames);
    // The cast throws ClassCastException if cn is any other kind of BaseSession.
    this.session = (DB2Session) cn;
  }
  
  /**
   * Validates the cell content against an XML Schema chosen by the user.
   */
  public boolean validateCell(int row, int col) throws SQLException {
    messagePresenter.showMessage(
        new StatusMessage(
            TableRow.getMessage("Validating_cell_content") + " ...", false, 
            0)
        );
    
    ro.dalvetec.db.nxd.SchemaSelection schemaInfo = 
      session.getDialogsProvider().showSelectSchemaDialog(session.getXmlSchemas(null));
    
    // A cancelled dialog clears the status bar and reports false without touching the database.
    if (schemaInfo == null) {
      messagePresenter.showMessage(new StatusMessage("", false, 0));
      return false;
    }
    
    try {
      // The row index equal to the row count is the new row, which is not yet in the table, so its
      // buffered value is validated directly rather than selected.
      if (row == dataModel.getRowCount()) {
        if (schemaInfo != null) {
          validateXml(String.valueOf(getCellValue(row, col)), schemaInfo);
        }
      } else {
        // For column DOC of table T the text becomes SELECT XMLVALIDATE(document DOC <schema
        // clause>) FROM T WHERE <key condition>, with the key markers bound from parameter 1.
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT XMLVALIDATE(document ");
        sqlBuilder.append(dataModel.getColumnName(col));
        sqlBuilder.append(" ").append(schemaInfo.getSchemaClause()).append(")");
        sqlBuilder.append(" FROM ").append(dataModel.getTableName());
        sqlBuilder.append(" WHERE ");
        sqlBuilder.append(dataModel.getKeyCondition());
        if (log.isDebugEnabled()) {
          log.debug("Validate select is: " + sqlBuilder.toString());
        }
        PreparedStatement ps = session.getJdbcConnection()
                                      .prepareStatement(sqlBuilder.toString());
        try {
          dataModel.setKeyParameters(ps, 1, row);
          // DB2 validates while the row is read, so an invalid document surfaces here as an
          // SQLException; the selected value itself is not used.
          ps.executeQuery().next();
        } finally {
          ps.close();
        }
      }
    } catch (SQLException sqle) {
      // Every database error is shown on the status bar and then rethrown to the caller.
      messagePresenter.showMessage(new StatusMessage(sqle.getMessage(), false, 2));
      throw sqle;
    }
    messagePresenter.showMessage(new StatusMessage(
        TableRow.getMessage("Cell_content_is_valid"), false, 0));
    return true;
  }

  
  public boolean isSchemaAware() {
    return true;
  }

  /**
   * Sets the content of the cell as XML.
   * 
   * @param row Row.
   * @param col Column
   * @return <code>true</code> on success.
   */
  public boolean setXmlCellValue(int row, int col) throws SQLException, IOException {
    ro.dalvetec.db.nxd.XmlContentSelection cd = 
      session.getDialogsProvider().showEditXmlDialog(session.getXmlSchemas(null));
    if (cd == null) {
      return false;
    }
    // The chosen source is read fully into a String through the reader that EncodingUtil creates
    // for it.
    StringBuffer source = new StringBuffer(ro.dalvetec.basic.io.IOUtil.read(
          ro.dalvetec.xml.encoding.EncodingUtil.createReader(cd.getSource())));
    String stringVal = source.toString();
    ro.dalvetec.db.nxd.SchemaSelection schemaInfo = cd.getSchemaSelection();
    // For the new row nothing is written: the value is validated only when a schema was chosen,
    // then buffered, and the cell is repainted.
    if (row == dataModel.getRowCount()) {
      if (schemaInfo != null) {
        validateXml(stringVal, schemaInfo);
      }
      newRowValues[col] = stringVal;
      fireTableCellUpdated(row, col);
    } else {
      // Without a schema the value is bound as is; with one the marker is wrapped so that DB2
      // validates during the update, e.g. SET DOC = XMLVALIDATE(CAST (? AS XML) <clause>).
      String qMark     = "?";
      String schemaRef = "";
      if (schemaInfo != null) {
        schemaRef = schemaInfo.getSchemaClause();
        qMark     = "XMLVALIDATE(CAST (? AS XML) " + schemaRef + ")";
      }
      String sql = "UPDATE " + dataModel.getTableName() +
        " SET " + dataModel.getColumnName(col) + " = " +
        qMark +
        " WHERE " + dataModel.getKeyCondition();
      
      PreparedStatement ps = session.getJdbcConnection().prepareStatement(sql);
      try {
        // The XML is sent as a UTF-8 byte stream in parameter 1, so the key parameters start at 2.
        byte[] bytesValue = toUtf8Bytes(stringVal);
        ps.setBinaryStream(
            1, 
            new ByteArrayInputStream(bytesValue), 
            bytesValue.length);
        dataModel.setKeyParameters(ps, 2, row);
        ps.executeUpdate();
      } finally {
        ps.close();
      }
      // The model is updated only after executeUpdate succeeds, so an exception leaves the
      // displayed value unchanged.
      dataModel.setValueAt(stringVal, row, col);
    }
    return true;
  }
  
  /**
   * Validate the given XML.
   * 
   * @param xmlData
   * @param schemaInfo
   * @throws SQLException
   */
  private void validateXml(String xmlData, ro.dalvetec.db.nxd.SchemaSelection schemaInfo) 
      throws SQLException {
    // Checks a value that has no table row behind it; an invalid document makes executeQuery or
    // next throw SQLException.
    String sqlVal = "VALUES XMLValidate (? " + schemaInfo.getSchemaClause() + ")";
    PreparedStatement ps = session.getJdbcConnection()
                                  .prepareStatement(sqlVal);
    try {
      ps.setString(1, xmlData);
      ResultSet rs = ps.executeQuery();
      rs.next();
    } finally {
      ps.close();
    }
  }

  /**
   * Get UTF-8 bytes.
   * 
   * @param data Input string.
   * @return UTF-8 bytes.
   */
  private static byte[] toUtf8Bytes(String data) {
    try {
      // If the UTF8 charset name is not supported, the exception is logged and the platform
      // default encoding is used instead.
      return  data.getBytes("UTF8");
    } catch (UnsupportedEncodingException e) {
      /* this is not likely to ever be thrown */
      log.warn(e, e);
    }
    return data.getBytes();
  }
  
  /**
   * Creates DB2 aware rows, except for generic requests.
   */
  protected TableRow createRow(RowRequest req, int row)
      throws SQLException {
    // Generic requests keep the base row type; all others get DB2ResultRow, which wraps DB2Xml
    // values as DB2XmlData and reads CLOBs into Strings.
    if (req.isGeneric()) {
      return super.createRow(req, row);
    } else {
      return new DB2ResultRow(req.getResultSet(), 
          req.getConnection(), messagePresenter, tableInfo, baseQuery, row, columnLengths, 
          req.readsAllColumns());
    }
  }
}

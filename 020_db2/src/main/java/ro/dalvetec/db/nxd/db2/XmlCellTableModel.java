/*
 * Lets a result table edit and validate DB2 XML cells. Both cell methods ask the session's dialogs
 * provider for a schema choice listed by DB2Session.getXmlSchemas, then take one of two paths. A
 * row index equal to the table data's row count is the pending new row, checked in memory through
 * a VALUES XMLValidate statement. Any other row is handled by SQL built from the table name, the
 * column SQL name and the row condition, with its key parameters bound by tableData. A value
 * counts as valid when its statement runs without an SQLException.
 */
package ro.dalvetec.db.nxd.db2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import ro.dalvetec.db.DBSessionException;
import ro.dalvetec.db.MessagesHandler;
import ro.dalvetec.db.ResultTableModel;
import ro.dalvetec.db.messages.DBMessagePresenter;
import ro.dalvetec.db.nxd.NXDSession;
import ro.dalvetec.db.nxd.XmlContentInfo;
import ro.dalvetec.db.nxd.XmlSchemaValidationInfo;
import ro.dalvetec.text.TextUtil;
import ro.dalvetec.xml.encoding.EncodingSupport;

public class XmlCellTableModel extends ResultTableModel {

  private static Logger LOGGER = Logger.getLogger(XmlCellTableModel.class.getName());
  /*
   * Used to validate and to populate the content
   * in cell
   */
  private DB2Session session;

  /**
   * Constructor.
   * @param stmt the select statement
   * @param session the session used for this model
   * @param tableName the table name
   * @param msgHandler the message handler
   * @param dbMessagePrinter the messages printer
   * @param parameters the parameters already set in the prepared statement
   * @throws SQLException
   * @throws DBSessionException
   */
  public XmlCellTableModel(String stmt, NXDSession session,
          String tableName,
          MessagesHandler msgHandler,
          DBMessagePresenter dbMessagePrinter, String[] parameters) throws
          SQLException, DBSessionException {
    super(stmt, session, tableName, msgHandler,
            dbMessagePrinter, parameters);
    this.session = (DB2Session) session;
  }

  public boolean validateCell(int rowIndex, int colIndex) throws SQLException {
    statusPresenter.showStatus(MessagesHandler.getString("Validating_cell_content") + " ...", false, 0);
    XmlSchemaValidationInfo schemaInfo =
            session.getDialogsProvider().showValidationSchemaDialog(
            session.getXmlSchemas((String) null));

    /*
     * Schema info is needed for validate. Cancel!
     */
    if (schemaInfo == null) {
      statusPresenter.showStatus("", false, 0);
      return false;
    }

    try {
      // rowIndex equals the row count only for the pending new row, which is not stored yet, so
      // its value is read from the model and validated as a literal.
      if (rowIndex == tableData.getRowCount()) {
        /*
         * New row.
         */
        String content = String.valueOf(getValueAt(rowIndex, colIndex));
        if (schemaInfo != null) {
          validateValue(content, schemaInfo);
        }
      } else {
        // For a stored row the column is validated where it lies, e.g. SELECT XMLVALIDATE(document
        // COL <clause>) FROM T WHERE <row condition>.
        StringBuffer validateStm = new StringBuffer
                ("SELECT XMLVALIDATE(document ");
        validateStm.append(tableData.getColumnSqlName(colIndex));
        validateStm.append(" ");
        validateStm.append(schemaInfo.getValidationClause());
        validateStm.append(")");
        validateStm.append(" FROM ").append(tableData.getTableName());
        validateStm.append(" WHERE ").append(tableData.getRowCondition());
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Validate select is: " + validateStm.toString());
        }

        PreparedStatement vst = session.getJdbcConnection().
                prepareStatement(validateStm.toString());
        try {
          // No value is bound in this statement, so the row key parameters start at index 1.
          tableData.setRowKeyParameters(vst, 1, rowIndex);
          ResultSet vrs = vst.executeQuery();
          // The result is not read; reaching the next line without an SQLException is what counts
          // as valid.
          vrs.next();
        } finally {
          vst.close();
        }
      }

      statusPresenter.showStatus(MessagesHandler.getString("Cell_content_is_valid"),
              false, 0);
      return true;
    } catch (SQLException sqe) {
      // The SQL error text is left on the status line before the exception is rethrown to the
      // caller.
      statusPresenter.showStatus(sqe.getMessage(), false, 2);
      throw sqe;
    }
  }

  /**
   * An XML cell is always editable.
   * @return true.
   */
  public boolean isCellEditable() {
    return true;
  }
  
  public boolean setCellValue(int rowIndex, int colIndex) throws SQLException, IOException {
    XmlContentInfo content = this.session.getDialogsProvider().showXmlContentDialog(
            this.session.getXmlSchemas((String) null));
    /*
     * Cancel!
     */
    if (content == null) {
      return false;
    }

    String value = TextUtil.toText(EncodingSupport.decode(content
                    .getContent())).toString();

    XmlSchemaValidationInfo schemaInfo = content.getValidationInfo();

    // New-row values are only validated and kept in newRowData; nothing is written to the database
    // here.
    if (rowIndex == this.tableData.getRowCount()) {
      /*
       * New row.
       */
      if (schemaInfo != null) {
        validateValue(value, schemaInfo);
      }
      /*
       * Populate the new row data.
       */
      this.newRowData[colIndex] = value;
      fireTableCellUpdated(rowIndex, colIndex);
    } else {
      String valueParam = "?";
      if (schemaInfo != null) {
        // With a schema, the bound value is cast to XML and validated inside the UPDATE, e.g.
        // UPDATE T SET C = XMLVALIDATE(CAST (? AS XML) <clause>) WHERE <row condition>; without
        // one the statement is UPDATE T SET C = ? WHERE <row condition>.
        valueParam = "XMLVALIDATE(CAST (? AS XML) " + schemaInfo.getValidationClause() + ")";
      }
      StringBuffer cstm = new StringBuffer("UPDATE ");
      cstm.append(this.tableData.getTableName()).append(" SET ");
      cstm.append(this.tableData.getColumnSqlName(colIndex));
      cstm.append(" = ").append(valueParam);
      cstm.append(" WHERE ").append(this.tableData.getRowCondition());

      PreparedStatement cst = this.session.getJdbcConnection().
              prepareStatement(cstm.toString());
      try {
        // The value is sent as UTF-8 bytes with their exact length, so "aéb" has 3 characters but
        // is bound as 4 bytes.
        byte[] utf8Bytes = toUtf8Bytes(value);
        cst.setBinaryStream(1, new ByteArrayInputStream(utf8Bytes),
                utf8Bytes.length);
        // Parameter 1 holds the value, so the row key parameters start at index 2.
        tableData.setRowKeyParameters(cst, 2, rowIndex);
        cst.executeUpdate();
      } finally {
        cst.close();
      }
      // The cached table data is updated only after executeUpdate succeeds; a failure leaves it
      // unchanged.
      this.tableData.setValueAt(value, rowIndex, colIndex);
    }
    return true;
  }

  private void validateValue(String value,
          XmlSchemaValidationInfo info) throws
          SQLException {
    String validateStm = "VALUES XMLValidate (? " + info.getValidationClause() + ")";

    PreparedStatement vst =
            session.getJdbcConnection().
            prepareStatement(validateStm);
    try {
      vst.setString(1, value);
      ResultSet vrs = vst.executeQuery();
      vrs.next();
    } finally {
      vst.close();
    }
  }

  private static byte[] toUtf8Bytes(String value) {
    try {
      // If the UTF8 charset is unsupported, the problem is logged and the platform default
      // encoding is used instead.
      return value.getBytes("UTF8");
    } catch (UnsupportedEncodingException e) {
      LOGGER.warn(e, e);
      return value.getBytes();
    }
  }
}

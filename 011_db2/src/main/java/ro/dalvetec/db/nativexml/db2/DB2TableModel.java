package ro.dalvetec.db.nativexml.db2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import ro.dalvetec.text.StringCodec;
import ro.dalvetec.db.connection.ConnectionSettings;
import ro.dalvetec.db.DatabaseException;
import ro.dalvetec.db.DatabaseTableModel;
import ro.dalvetec.db.Messages;
import ro.dalvetec.db.nxd.DatabaseSession;
import ro.dalvetec.db.nxd.DialogResult;
import ro.dalvetec.db.nxd.SchemaReference;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * A DB2 specific subclass of DatabaseTableModel.
 */
public class DB2TableModel extends DatabaseTableModel {

	private static Logger logger = Logger.getLogger(DB2TableModel.class.getName());
	
	private DB2Session session;

	/**
	 * Constructs a table model for a particular DB2 table.
	 * 
	 * @param dataSource
	 *            the data source name
	 * @param session
	 *            an existing DB2 session
	 * @param tableName
	 *            the name of an existing table.
	 * @param messages
	 *            facilitates localization of user-visible messages.
	 * @param connectionSettings
	 *            connection settings used while connecting to the database.
	 * @param columnNames
	 *            the names of one or more columns in the table
	 * @throws SQLException
	 *             if there is a problem with the SQL session.
	 * @throws DatabaseException
	 *             if there is a problem with the DB session.
	 */
	public DB2TableModel(String dataSource, DatabaseSession session, 
			String tableName, Messages messages,
			ConnectionSettings connectionSettings, String[] columnNames)
			throws SQLException, DatabaseException {
		super(dataSource, session, tableName, messages, connectionSettings, columnNames);
		this.session = (DB2Session) session;
	}

	public boolean validateCell(int row, int column) throws SQLException {
		statusReporter.report(Messages.getString("Validating_cell_content") + " ...",
				false, 0);
		SchemaReference schema = session.getDialogsProvider().selectSchema(session.getXmlSchemas(null));
	    // The user cancelled the schema choice; clear the progress status so the "Validating"
	    // message does not linger.
	    if (schema == null) {
	    	statusReporter.report("", false, 0);
	        return false;
	    }
	    try {
	    	// A row index equal to the row count denotes the pending new row, which exists only in
	    	// cellValues and not in the table, so it is validated by value instead of by a keyed
	    	// SELECT.
	    	if (row == sqlHelper.getRowCount()) { 
	    		if (schema != null) {
	    			checkXml(String.valueOf(getValueAt(row, column)), schema);
	    		}
	    	} else {
	    		String select = "SELECT XMLVALIDATE(document " + 	sqlHelper.columnName(column)
	    	  	   				+ " " + schema.getSchemaClause() + ")"
	    	  	   				+ " FROM " + sqlHelper.tableName()
	    	  	   				+ " WHERE " + sqlHelper.whereClause();

	    		if (logger.isDebugEnabled()) {
	    			logger.debug("Validate select is: " + select);
	    		}
	    	  
	    		PreparedStatement ps = session.getJdbcConnection().prepareStatement(select);
	    		try {
	    			sqlHelper.bindRowKey(ps, 1, row);
	    			// Only executing the query matters: DB2 raises an SQLException when XMLVALIDATE
	    			// rejects the document, so the fetched row itself is ignored.
	    			ps.executeQuery().next();
	    		} finally {
	    			ps.close();
	    		}
	    	}
	        statusReporter.report(Messages.getString("Cell_content_is_valid"), false, 0);
	        return true;
	    } catch (SQLException e) {
	    	// Report the failure before rethrowing so the user sees the database message even if
	    	// the caller only logs the exception.
	    	statusReporter.report(e.getMessage(), false, 2);
	    	throw e;
	    }
	}

	public boolean isCellEditable() {
		return true;
	}
	
	/**
	 * Replaces the value at (row, column) with content chosen through the
	 * dialogs provider, validating it against the chosen schema if there is one.
	 * 
	 * @return boolean true if the value was changed, false otherwise.
	 * @throws SQLException
	 *             if the update or the validation fails.
	 */
	public boolean updateCell(int row, int column) throws SQLException, IOException {
		DialogResult result = session.getDialogsProvider().selectResult(session.getXmlSchemas(null));
		if (result == null) {
			return false;
		}
	    String s = StringCodec.decode(EncodingDetector.detectEncoding(result.getContent())).toString();
		SchemaReference schema = result.getSchema();

		if (row == sqlHelper.getRowCount()) {
			if (schema != null) {
				checkXml(s, schema);
			}
			// The new row is not written to the database here; the value is only held in
			// cellValues until the row is inserted.
			cellValues[column] = s;
			fireTableCellUpdated(row, column);
		} else {
			// Without a schema the raw parameter is stored as is; with one, DB2 validates during
			// the update and rejects the whole statement if the content is invalid.
			String clause = "?";
			if (schema != null) {
				clause = "XMLVALIDATE(CAST (? AS XML) "
					+ schema.getSchemaClause() + ")";
			}
			String update = "UPDATE " + sqlHelper.tableName() + " SET "
					+ sqlHelper.columnName(column) + " = " + clause + " WHERE "
					+ sqlHelper.whereClause();
			PreparedStatement ps = session.getJdbcConnection().prepareStatement(update);
			try {
			    // The content is sent as UTF-8 bytes so the database parses the XML from bytes rather
			    // than from a character string.
			    byte[] bytes = toUtf8Bytes(s);
			    ps.setBinaryStream(1, new ByteArrayInputStream(bytes), bytes.length);
			    // Parameter 1 is the new content, so the row key binds from index 2 onward.
			    sqlHelper.bindRowKey(ps, 2, row);
				ps.executeUpdate();
			} finally {
				ps.close();
			}
			// Update the cached value only after executeUpdate succeeds, so a failed validation
			// leaves the displayed value unchanged.
			sqlHelper.setValueAt(s, row, column);
		}
		return true;
	}
	
	/**
	 * Check whether the string s is valid XML according to the indicated XML 
	 * schema.
	 * 
	 * @param s
	 *            the String to check
	 * @param schema
	 *            the XML schema against which to check the string.
	 */
	private void checkXml(String s, SchemaReference schema)
			throws SQLException {
		String select = "VALUES XMLValidate (? " + schema.getSchemaClause() + ")";
		PreparedStatement ps = session.getJdbcConnection().prepareStatement(select);
		try {
			// Passing the text as a string parameter lets DB2 parse it as XML for the validation call.
			ps.setString(1, s);
			ps.executeQuery().next();
		} finally {
			ps.close();
		}
	}

	private static byte[] toUtf8Bytes(String s) {
	  try {
	    return s.getBytes("UTF8");
	  } catch (UnsupportedEncodingException e) {
	    logger.warn(e, e);
	    return s.getBytes();
	  }
	}
}

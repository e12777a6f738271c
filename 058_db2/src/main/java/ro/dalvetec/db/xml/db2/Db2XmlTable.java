package ro.dalvetec.db.xml.db2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import ro.dalvetec.db.AbstractTableModel;
import ro.dalvetec.db.ColumnInfo;
import ro.dalvetec.db.DbException;
import ro.dalvetec.db.options.ConnectionOptions;
import ro.dalvetec.db.nxd.DbSession;
import ro.dalvetec.db.nxd.XmlCellInput;
import ro.dalvetec.db.nxd.XmlSchema;
import ro.dalvetec.xml.encoding.EncodingDetector;
import ro.dalvetec.xml.encoding.XmlEncoder;

/**
 * DB2 implementation of the {@link AbstractTableModel}.
 */
public class Db2XmlTable extends AbstractTableModel {

	private static Logger logger = Logger.getLogger(Db2XmlTable.class.getName());
	
	/**
	 * The DB2 session, the parent of current table model.
	 */
	private DB2Session session;
	
	
	/**
	 * Constructor.
	 * 
	 * @param tableFQN The table name.
	 * @param session The session used to get the JDBC connection.
	 * @param cols the columns info of the table.
	 * @param connectionOptions Various connection options
	 * @param retainedColumnsNames The retained columns names.
	 */
	public Db2XmlTable(
			String tableFQN, DbSession session, String typeName, 
			ColumnInfo cols, ConnectionOptions connectionOptions, String[] retainedColumnsNames) 
	throws SQLException, DbException {
		super(tableFQN, session, typeName, cols, connectionOptions, retainedColumnsNames);
		
		// The session must be a DB2Session, or this cast throws ClassCastException.
		this.session = (DB2Session)session;
	}
	

	/**
	 * Validates a cell against an XML schema chosen by the user.
	 * @param aRow the row.
	 * @param aColumn the column.
	 * @return true if the validation passed, false if no schema was selected.
	 * @throws SQLException if the validation does not pass (an message informing the user will be
	 * also attached to this exception!).
	 */
	public boolean validateCell(int aRow, int aColumn) throws SQLException {
		StatusLog.showMessage(Messages.getString("Validating_cell_content") + " ...", false, 0);
		XmlSchema selectedSchema = session.getDialogsProvider().selectXmlSchema(session.getXmlSchemas(null));
		// A null schema means no schema was chosen. The status line is cleared and no query is
		// run.
		if (selectedSchema ==  null) {
			StatusLog.showMessage("", false, 0);
			return false;
		}
		// The key value identifies the row, so the SELECT reads only this one cell.
		Object cellPrimaryKeyValue = getValueAt(aRow, tableMetadata.getKeyColumnIndex());
		
		StringBuffer selectQueryString = new StringBuffer();
		selectQueryString.append("SELECT XMLVALIDATE(document ").
			append(tableMetadata.getColumnName(aColumn)).append(" ").append(selectedSchema.getValidationClause()).append(")").
			append(" FROM ").append(tableMetadata.getTableName()).
			append(" WHERE ").append(tableMetadata.getColumnName(tableMetadata.getKeyColumnIndex())).append("=?");
		if (logger.isDebugEnabled()) {
			logger.debug("Validate select is: " + selectQueryString);
		}
		try {
			Connection sqlConnection = session.getJdbcConnection();
			PreparedStatement prepStatement = sqlConnection.prepareStatement(selectQueryString.toString());
			try {
			prepStatement.setObject(1, cellPrimaryKeyValue, tableMetadata.getColumnSqlType(tableMetadata.getKeyColumnIndex()));
	
			ResultSet resultSet = prepStatement.executeQuery();
			
			// The fetched value is never read; the validation outcome is carried by whether the
			// query throws, so reaching this point counts as valid.
			resultSet.next();		
			StatusLog.showMessage(Messages.getString("Cell_content_is_valid"), false, 0);
			return true;
			} finally {
				prepStatement.close();
			}
		} catch (SQLException e) {
			// The database message is shown to the user, then rethrown so the caller also sees the
			// failure.
			StatusLog.showMessage(e.getMessage(), false, 2);
			throw e;
		}
	}

	/**
	 * @return this is an editable table.
	 */
	public boolean isEditable() {
		return true;
	}

	/**
	 * Lets the user provide the XML content of a cell and stores it, optionally
	 * validating it against the chosen schema.
	 */
	public boolean updateXmlCell(int row, int col) throws SQLException, IOException {
		XmlCellInput xmlInput = session.getDialogsProvider().inputXmlCell(session.getXmlSchemas(null));
		// A null input means nothing was provided, so the cell is left unchanged.
		if (xmlInput == null) {
			return false;		
		}
		StringBuffer xmlStringBuffer =  new StringBuffer(ro.dalvetec.basic.io.IOUtil.read(XmlEncoder.createReader(xmlInput.getSource())));
		
		// A row index equal to the row count is the pending new row not yet inserted. Its value is
		// only cached here and no statement is run.
		if (row == tableMetadata.getRowCount()) {
			// The row is not yet populated in db. Add it to cache.
			newRowValues[col] = xmlStringBuffer.toString();
			fireTableCellUpdated(row, col);
			
			return true;
		} else {
			XmlSchema selectedSchema = xmlInput.getSchema();
			String xmlSchemaValidatePart = "?";
			if (selectedSchema != null) {
				// With a schema, the value is cast to XML and validated in the same UPDATE. A
				// failed validation throws SQLException, so nothing is written and the cache is
				// left unchanged.
				xmlSchemaValidatePart = "XMLVALIDATE(CAST (? AS XML) " + selectedSchema.getValidationClause() + ")";
			} 
			
			String updateQuery = "UPDATE " + tableMetadata.getTableName() + 
			" SET " + tableMetadata.getColumnName(col) + " = " + xmlSchemaValidatePart
			+ " WHERE " + tableMetadata.getKeyColumnName() + " = ?";
	
			PreparedStatement prepStatement = session.getJdbcConnection().prepareStatement(updateQuery);
			try {
			// The XML is bound as parameter 1 and the key as parameter 2, matching the order of
			// the placeholders in the query. The XML is sent in the encoding its declaration names,
			// UTF-8 when it names none, as the database reads the bytes by that declaration.
			byte[] xmlBytes = xmlStringBuffer.toString().getBytes(
					EncodingDetector.getInstance().getJavaEncodingFromHeader(xmlStringBuffer.toString(), null));
			prepStatement.setBinaryStream(1, new ByteArrayInputStream(xmlBytes), xmlBytes.length);
			Object tableRowID = getValueAt(row, tableMetadata.getKeyColumnIndex());
			prepStatement.setObject(2, tableRowID, tableMetadata.getColumnSqlType(tableMetadata.getKeyColumnIndex()));
			prepStatement.executeUpdate();
			} finally {
				prepStatement.close();
			}
			
			// The local copy is updated only after executeUpdate returns, so it never holds a
			// value the database rejected.
			tableMetadata.setValueAt(xmlStringBuffer.toString(), row, col);
			return true;
		}
	}

}

package ro.dalvetec.db.nxd.postgres;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.core.DbSourceInfo;
import ro.dalvetec.db.RowWriter;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.db.DBOperationException;
import ro.dalvetec.db.ResultSetLoader;
import ro.dalvetec.db.DBTableModel;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.xml.encoding.EncodingUtil;

/**
 * TableModel for POSTGRESQL database, with XML
 * type specific methods.
 */
public class PostgresTableModel extends DBTableModel {

	private PostgresSession session = null;

	/**
	 * @param tName Name of the table on which all operations will be performed
	 * @throws SQLException
	 * @throws DBOperationException
	 */
	protected PostgresTableModel(
			String tName, JdbcSession session, String query, DBSourceDriverInfo type,
			DbSourceInfo presenter, String[] pkColumns, List<Integer> pkPos)
	throws SQLException, DBOperationException {
		super(tName, session, query, type, presenter, pkColumns, pkPos);
		// Throws ClassCastException unless the session is a PostgresSession. The typed field is
		// needed for the dialogs provider and the JDBC connection.
		this.session = (PostgresSession) session;
	}

	/**
	 * Creates a row writer with POSTGRESQL XML support.
	 */
	protected RowWriter createRowWriter(
			ResultSetLoader rsLoader, int optionType)
	throws SQLException {

		return new XmlRowWriter(
				rsLoader.getResultSet(), rsLoader.getSession(), this.messagePresenter,
				this.dbType, this.tableName, optionType, this.primaryKeyPositions);
	}

	/**
	 * Sets the content of a cell from an XML file chosen by the user.
	 *
	 * @return <code>false</code> if no file was chosen.
	 */
	public boolean setXmlCell(int rowIndex, int columnIndex) 
	throws SQLException, IOException {
		String filename = session.getDialogsProvider().chooseFile(
				"xml", translator.getString("XML_Document"));
		// A null file name means no file was chosen. Nothing changes and the method returns false.
		if(filename != null){
			String xmlStr = IOUtil.read(
					EncodingUtil.createReader(new File(filename))).toString();
			// A row index equal to the row count is the row still being entered. The text is only
			// buffered in values and the cell is repainted, so no SQL runs.
			if (rowIndex == rowData.getRowCount()) {
				values[columnIndex] = xmlStr;
				this.fireTableCellUpdated(rowIndex, columnIndex);
			} else {
				// An existing row is updated in the database first. If executeUpdate throws, the
				// model cell keeps its old value.
				String sql = "UPDATE " + rowData.getTableName()+ 
				" SET "+rowData.getColumnName(columnIndex) +
				"=XMLPARSE(DOCUMENT ?) " +
				"WHERE " + rowData.getWhereClause();

				PreparedStatement updateStatement = 
					session.getJdbcConnection().prepareStatement(sql);
				updateStatement.setObject(1,xmlStr, Types.OTHER);
				// Placeholder 1 holds the XML text, so the WHERE parameters start at 2.
				rowData.setWhereParameters(updateStatement, 2, rowIndex);
				updateStatement.executeUpdate();
				rowData.setValueAt(xmlStr, rowIndex, columnIndex);
			}
			return true;
		}
		return false;
	}
}

package ro.dalvetec.db.nxd.oracle;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.apache.log4j.Logger;

import ro.dalvetec.db.DbException;
import ro.dalvetec.db.ExecutedStatement;
import ro.dalvetec.db.QueryTableModel;
import ro.dalvetec.db.ResultSetModel;
import ro.dalvetec.db.UpdateKey;
import ro.dalvetec.db.common.Database;
import ro.dalvetec.db.nxd.XmlDbSession;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.xml.encoding.XmlReaderFactory;

/**
 * Table model containing columns of XML type.
 * 
 *
 */
public class XmlTableModel extends QueryTableModel {

	/**
	 * The session.
	 */
	private OracleSession session;
	
    /**
     * For logging errors.
     */
	private static Logger log = Logger.getLogger(XmlTableModel.class.getName());

	/**
	 * Constructor.
	 * 
	 * @param text Statement source text.
	 * @param session The session.
	 * @param table Table name.
	 * @param updateKey Update key columns.
	 * @param database The database.
	 * @param schemaSources Schema bindings for each/some xml columns.
	 * @param xmlColumnIndexes Indexes of the XML columns.
	 */
	public XmlTableModel(String text, XmlDbSession session, String table,
			UpdateKey updateKey, Database database,
			String[] schemaSources, List xmlColumnIndexes) throws SQLException, DbException {
		super(text, session, table, updateKey, database, schemaSources, xmlColumnIndexes);
		
		this.session = (OracleSession) session;
	}

	/**
	 * In xml columns, the user cannot type manually in a cell.
	 */
	public boolean canEditCell(int pos, int col) throws SQLException {
		// Cells are never typed into; XML enters through file import.
		return false;
	}


	/**
	 * XML columns do allow to be set read/write, unlike for example LOB columns.
	 */
	public boolean isReadOnly() {
		return false;
	}

	/**
	 * Import XML from a file override the current selected cell with the result from the file chooser.
	 * 
	 * @param row The row.
	 * @param column The column.
	 * @return True if success false otherwise.
	 * @throws SQLException Problems on updating the XML in the database.
	 * @throws IOException Problems when reading the file for import.
	 */
	public boolean importXmlFromFile(int row, int column) throws SQLException, IOException {
		String inputFile = session.getDialogsProvider().chooseFile(
				"xml", messages.getMessage("XML_Document"));
		if (inputFile == null) {
			return false;			
		}
		String value = IOUtil.read(XmlReaderFactory.createFileReader(new File(inputFile))).toString();
		// A row index equal to the row count is the pending new row, kept in newRowValues until
		// inserted.
		if (row == rowModel.getRowCount()) {
			newRowValues[column] = (String) value;
			fireTableCellUpdated(row, column);
		}
		else {
			rowModel.setValueAt(value, row, column);
		}
		return true;
	}

	/**
	 * Catch the table model event to execute specific actions.
	 * 
	 * @param evt The table model event.
	 */
	@Override
	public void fireTableChanged(TableModelEvent evt) {
		//fire the original event
		super.fireTableChanged(evt);
		//only for changes in the xml columns
	    if (xmlColumnIndexes != null && 
	            xmlColumnIndexes.contains(new Integer(evt.getColumn()))) {
	        // Data is reloaded after XML edits to existing rows, but not for the pending new row,
	        // which is not in the database yet; DbException is dropped silently.
	        if (!hasNewRow() || evt.getFirstRow() < getRowCount() - 1) {
	            try {
                    reloadData();
                } catch (SQLException ex) {
                    log.error(ex, ex);
                } catch (DbException ex) {
                }
	        }
		}
	}
	
	/**
	 * @see QueryTableModel#createRowSet(ExecutedStatement, int)
	 */
	protected ResultSetModel createRowSet(ExecutedStatement statement, int rowCount) throws SQLException {
	    // Each result set gets the XML indexes so it can read CLOBs and hide ROWID.
	    return new XmlUpdatableResultSet(statement.getResultSet(), statement.getSession(), 
        		database, updateKey, selectText, 
                rowCount, xmlColumnIndexes);
	}

	/**
	 * Remove all occurrences of 'rowid,' and 'ROWID,' from select statements.
	 */
	@Override
	public String getSelectText() {
		// Both spellings are removed so the shown text hides the added ROWID; a mixed-case form
		// stays.
		return super.getSelectText().replaceAll("ROWID,", "").replaceAll("rowid,", "");
	}

}

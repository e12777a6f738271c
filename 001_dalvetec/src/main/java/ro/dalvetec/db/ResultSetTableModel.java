package ro.dalvetec.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.db.core.DbErrorHandler;
import ro.dalvetec.db.core.DbSourceInfo;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Table model based on a result set.
 */

public abstract class ResultSetTableModel extends AbstractTableModel {
	/** Translator available to all classes based on this super class. */
	protected static final Translator translator = I18nSupport.getTranslator();
	/**
	 * Marks values not computed yet, in caches and for maxCells.
	 */
	public static final int UNKNOWN_INDEX = -1;
	

	/** Types of cell editability. */
	public static final int TYPE_OTHER = 0;
	public static final int TYPE_EDITABLE = 1;
	public static final int TYPE_XML = 3;
	public static final int TYPE_BINARY = 4;
	public static final int TYPE_TEXT = 5;

    /** Logger for logging. */
    private static final Logger LOG = LoggerFactory.getLogger(ResultSetTableModel.class.getName());

	/** Result set being displayed. */
	protected ResultSet resultSet;
	/** Metadata for the resultSet. */
	protected ColumnMetaData columnMetaData;
	/** Maximum number of rows, computed from the cells limit. */
	protected int maxCells = UNKNOWN_INDEX;
	/** Name of the queried table. Set after detecting the update key. */
	protected String tableName;
	/** Column names for building WHERE conditions. */
	protected String[] keyColumns = null;
	/** Column indexes for setting the parameters. */
	protected int[] keyColumnIndexes = null;
	/** Database connection. Retrieved from session. */
	protected Connection connection = null;
	/** Type of the driver. */
	private String driverType = null;
	/** Last pending SQL exception.. */
	protected SQLException pendingError = null;
	/** For error reporting. */
	protected DbSourceInfo sourceInfo = null;
	/** 'Update not possible' warning message. */
	protected String updateErrorMessage;
	/** DB metadata. */
	protected DatabaseMetaData dbMetaData;

	/** Column types cache. */
	protected int[] columnTypes = null;
	/** Column type names cache. */
	protected String[] columnLabels = null;
	/** Column classes cache. */
	protected Class[] columnClasses = null;
	/** Column names cache. */
	protected String[] columnNames = null;
	/** Column headers for display. */
	protected String[] columnDisplayNames = null;
	/** Number of columns. Check here to avoid SQL calls. */
	protected int columnCount = -1;

	/**
	 * Create a new ResultSetTableModel.
	 *
	 * @param resultSet			The result set.
	 * @param session	        The session for the result set.
	 * @param sourceInfo		Information about data source.
	 * @param maxCells    Row limit, or -1 to compute it from the cells limit option.
	 *
	 * @throws SQLException
	 */
	public ResultSetTableModel(ResultSet resultSet, JdbcSession session, DbSourceInfo sourceInfo, int maxCells) throws SQLException {
		this.connection = session.getJdbcConnection();
		this.dbMetaData = connection.getMetaData();
		this.resultSet =resultSet;
		columnMetaData = createMetaData();

        String driverName = session.getSessionInfo().getDriverName();
		DBSourceDriverInfo info = DbUtil.getDriverInfo(driverName);
		// An unknown driver name aborts construction, before the column caches are set up.
		if (info == null){
		    throw new SQLException("Connection with the database is lost.");
		}
		this.driverType = info.getDriverType();

		this.sourceInfo = sourceInfo;
		int cc=columnMetaData.getColumnCount();
		if (maxCells == UNKNOWN_INDEX) {
			int m=Options.getInstance().getIntegerProperty("db.limit.cells.number");
			// The row limit comes from the cell limit and the data column count. For a limit of
			// 1000 cells and 3 columns this gives 1000/3+1 = 334 rows. A limit of 0 stays 0, and a
			// result set with no columns throws ArithmeticException here.
			this.maxCells = m==0?0:(m/ cc + 1);
		} else {
			this.maxCells = maxCells;
		}

		// initialize the data structures
		columnClasses = new Class[cc + 1];
		columnClasses[0] = RowNumber.class;
    columnNames = new String[cc + 1];
    columnNames[0] = "";
    columnDisplayNames = new String[cc + 1];
    columnDisplayNames[0] = "";
		columnLabels = new String[cc + 1];
		columnLabels[0] = "";
		columnTypes = new int[cc + 1];
		// Fills all slots with UNKNOWN_INDEX, including slot 0, so getColumnType must treat index
		// 0 separately.
		for (int i = 0; i < columnTypes.length; i++){
			columnTypes[i] = UNKNOWN_INDEX;
		}
	}
	/**
	 * Create column metadata for the current result set. Can be overridden for implementations where metadata has to be unwrapped.
	 *
	 * @return to column metadata
	 * @throws SQLException
	 */
	protected ColumnMetaData createMetaData() throws SQLException{
	    return new ColumnMetaData(resultSet.getMetaData());
	}

	/**
	 * Detect the key(s) for the table of the result set.
	 *
	 * @param updateKey		The update key. May be <code>null</code>.
	 * @throws SQLException
	 */
	protected void detectUpdateKey(UpdateKey updateKey, String tableName) throws SQLException {
		try {
			keyColumns = DbUtil.detectKeyColumns(updateKey, driverType, columnMetaData.getKeyColumnNames(), dbMetaData);
			// compute the key column index
			keyColumnIndexes = new int[keyColumns.length];
			for (int i = 0; i < keyColumns.length; i++){
				// The search starts at 1 to skip the row number column. A key column that is not
				// found keeps index 0, so its parameter is then read from the row number column.
				for (int j = 1; j < getColumnCount(); j++ ){
					if (getColumnName(j).equalsIgnoreCase(keyColumns[i])){
							keyColumnIndexes[i] = j;
							break;
					}
				}
			}
			if (updateKey != null) {
				this.tableName = DbUtil.getQualifiedName(updateKey.getCatalog(), updateKey.getSchema(), updateKey.getTable(), dbMetaData);
			} else {
				// With no update key, the table name is taken from the first data column's
				// metadata.
				this.tableName = DbUtil.getQualifiedName(columnMetaData.getCatalogName(1), columnMetaData.getSchemaName(1), columnMetaData.getTableName(1), dbMetaData);
			}
		} catch (SQLException e) {
			// On failure the key arrays may stay null or half built, and the error is only logged
			// at debug level.
			updateErrorMessage = "The table cells cannot be modified.\nUnable to detect the update key due to:\n" + e.getMessage();
			if (LOG.isDebugEnabled()){
				LOG.debug(updateErrorMessage);
			}
		}
	}

	/**
	 * Return the name of a column.
	 * 
	 * @param column  Column index.
	 * 
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
		String retVal = columnNames[column];
		if (retVal == null) {
			try {
				retVal = columnMetaData.getColumnName(column);
			} catch (SQLException e) {
				sourceInfo.report(new DbErrorHandler(e, null), true);
				// On error the index number is used as the name and cached, so the metadata is not
				// queried again.
				retVal = "" + column;
			}
			columnNames[column] = retVal;
		}
		return retVal;
	}

	/**
	 * Return the type name of a column.
	 * 
	 * @param column the column index
	 */
	public String getColumnTypeName(int column){
		String retVal = columnLabels[column];
		if (retVal == null) {
			try {
				retVal = columnMetaData.getColumnTypeName(column);
			} catch (SQLException e) {
				sourceInfo.report(new DbErrorHandler(e, null), true);
				retVal = "" + column;
			}
			columnLabels[column] = retVal;
		}
		return retVal;
	}

	/**
	 * Returns header for column column. The header includes column name and type.
	 *
	 * @param column  -  column index.
	 * 
	 * @return the column header
	 */
	public String getColumnHeader(int column) {
		String retVal = columnDisplayNames[column];
		if (retVal == null) {
			// Builds the header as name plus upper-case type, for example "ID [INTEGER]".
			retVal = getColumnName(column) + " [" + getColumnTypeName(column).toUpperCase() + "]";
			columnDisplayNames[column] = retVal;
		}
		return retVal;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		if (columnCount == UNKNOWN_INDEX) {
			try {
				// Cached value includes the row number column. A failure caches 0, so the table
				// then shows no columns.
				columnCount = columnMetaData.getColumnCount() + 1;
			} catch (SQLException e) {
				sourceInfo.report(new DbErrorHandler(2, e.getMessage(), null), true);
				columnCount = 0;
			}
		}
		return columnCount;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int column) {
		Class cls = columnClasses[column];
		if (cls == null) {
			cls = Object.class;
			try {
				// Only classes from the java.lang, java.math and java.sql packages are loaded.
				String className = columnMetaData.getColumnClassName(column);
				// Only classes from the JDK's lang, math and sql packages are loaded; any other
				// class name stays Object, which isCellEditable then treats as not editable.
				if (
						className.startsWith("java.lang") ||
						className.startsWith("java.math") ||
						className.startsWith("java.sql")) {
					cls = Class.forName(className);
				}
			} catch (Exception e) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Cannot detect the column class name due " + e.getMessage() + " " + e.getClass());
				}
				cls = DbUtil.getColumnClassFallback(resultSet, column);
			}
			columnClasses[column] = cls;
		}
		return cls;
	}

	/**
	 * Get the qualified name of the table, cached from metadata.
	 *
	 * @return  The name.
	 * @throws SQLException
	 */
	public String getQualifiedTableName() throws SQLException {
		// keyColumnIndexes stands in for "this result set is editable"; it is set only once key
		// detection gets past detectKeyColumns.
		if (keyColumnIndexes == null) {
			throw new SQLException("Do not call for valid table qualified name for non-editable result sets!");
		} else {
			return tableName;
		}
	}

	/**
	 * Quote a column name obtained from metadata.
	 *
	 * @param columnIndex  index of the column
	 * @return  quoted column name
	 * @throws SQLException
	 */
	public String quoteColumnName(int columnIndex) throws SQLException {
		return DbUtil.quoteIdentifier(getColumnName(columnIndex), dbMetaData);
	}


	/**
	 * Throws exception on error during actual setting of value.
	 *
	 * @see ro.dalvetec.db.ResultSetTableModel#setValueAt(java.lang.Object, int, int)
	 */
	public synchronized void setValueAtOrThrow(Object value, int row, int column) throws SQLException {
		setValueAt(value, row, column);
		if (pendingError != null) {
			try {
				// The pending error is cleared in finally so a stale error is never thrown for a
				// later edit.
				throw pendingError;
			} finally {
				pendingError = null;
			}
		}
	}
	/**
	 * Update the current value of the cell and, if the value changed,
	 * execute an update.
	 *
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 *
	 * @param aValue   The new value.
	 * @param rowIndex   The row.
	 * @param columnIndex   The column.
	 */
	public synchronized void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		updateCell(aValue, rowIndex, columnIndex);
	}

	/**
	 * The cell update execution is done here.
	 *
	 * @param aValue   The new value.
	 * @param rowIndex   The row.
	 * @param columnIndex   The column.
	 */
	private final synchronized void updateCell(Object aValue, int rowIndex, int columnIndex) {
		// Cleared first because subclass getCellValue signals read failures by setting
		// pendingError.
		pendingError = null;
		try {
			Object oldValue = getCellValue(rowIndex, columnIndex);
			if (pendingError != null) {
				LOG.warn("Error getting the old cell value for " + rowIndex + "/" + columnIndex);
				return;
			}
			boolean execute = !Equaler.verifyEquals(aValue, oldValue);
			// if the new value is empty and the previous was null, don't consider that the
			// value has been modified
			boolean fromNullToEmpty = oldValue == null && aValue != null && "".equals(aValue.toString());
			if (execute && !fromNullToEmpty) {
				executeCellUpdate(columnIndex, aValue, rowIndex);
			}
			// The local value is set only when no exception was thrown, so a failed update leaves
			// the model unchanged.
			setCellValue(aValue, rowIndex, columnIndex);
			fireTableCellUpdated(rowIndex, columnIndex);
		} catch (SQLException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(String.valueOf(e), e);
			}
			pendingError = e;
		} catch (Exception e) {
			// Non-SQL failures are wrapped and keep only their message.
			pendingError =  new SQLException(e.getMessage());
		}
	}

	/**
	 * Execute statement to update the single cell value in the database.
	 *
	 * @param columnIndex  The colum.
	 * @param aValue   The new value.
	 * @param rowIndex			The row.
	 *
	 * @throws SQLException
	 */
	protected void executeCellUpdate(int columnIndex, Object aValue, int rowIndex) throws SQLException {
		StringBuilder q = new StringBuilder();
		q.append("UPDATE ").append(getQualifiedTableName()).append(" ");
		q.append("SET ").append(quoteColumnName(columnIndex)).append(" = ? ");
		q.append("WHERE ").append(buildWhereClause());
		PreparedStatement ps = connection.prepareStatement(q.toString());
		try {
			if (getColumnType(columnIndex) == TYPE_XML) {
				// The value is parameter 1; the key parameters then start at 2, in the same order
				// as buildWhereClause.
				setSqlXmlOrString(1, ps, aValue);
			} else {
				ps.setObject(1, aValue, getSqlType(columnIndex));
			}
			setKeyParameters(ps, 2, rowIndex);
			ps.executeUpdate();
		} finally {
			JdbcUtils.closeQuietly(ps);
		}
	}

	/**
	 * @param columnIndex  The column index to set.
	 * @param ps    The prepared statement to set into.
	 * @param aValue   The value to set.
	 *
	 * @throws SQLException
	 */
	protected void setSqlXmlOrString(int columnIndex, PreparedStatement ps, Object aValue) throws SQLException {
		// SQLXML is tried only on JDBC 4 drivers. If the driver rejects it, the value is bound as
		// text; null stays SQL NULL rather than the string "null".
		if (dbMetaData.getJDBCMajorVersion() == 4) {
			// from JDBC 4 it is possible to set a xml as SQLXML
			try {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Set the content for position " + columnIndex + " as SQLXML type");
				}
				ps.setObject(columnIndex, aValue, Types.SQLXML);

				return;
			} catch(SQLException e) {
				LOG.info("Could not set value as SQLXML due to " + e.getMessage() + " Revert to default.");
			}
		}

		// Fall back to setting the value as a string.
		String value = null;
		if(aValue != null) {
			value = String.valueOf(aValue);
		}
		ps.setString(columnIndex, value);
	}

	/**
	 * Build the table based where clause.
	 *
	 * @return   The where clause.
	 * @throws SQLException
	 */
	public String buildWhereClause() throws SQLException{
		StringBuilder builder = new StringBuilder();
		// Key columns are joined with AND, one placeholder each; this needs keyColumns to be set
		// by detectUpdateKey.
		for (int i = 0; i < keyColumns.length; i++) {
			if (i != 0){
				builder.append(" AND ");
			}
			builder.append(DbUtil.quoteIdentifier(keyColumns[i], dbMetaData)).append(" = ?");
		}
		return builder.toString();
	}

	/**
	 * Set key parameters.
	 *
	 * @param ps		   The prepared statement.
	 * @param offset    The offset of the first parameter.
	 * @param rowIndex  The index of the row for key.
	 * @throws SQLException
	 */
	public void setKeyParameters(PreparedStatement ps, int offset, int rowIndex) throws SQLException {
		for (int j = 0; j < keyColumns.length; j++){
			// Parameter offset+j binds key column j, matching the placeholder order built by
			// buildWhereClause.
			ps.setObject(j + offset, getCellValue(rowIndex, keyColumnIndexes[j]), getSqlType(keyColumnIndexes[j]));
		}
	}

	/**
	 * Returns the SQL type of the column value
	 * 
	 * @param index the index
	 * @return the SQL type of the column value
	 */
	protected int getSqlType(int index) throws SQLException {
		return columnMetaData.getColumnSqlType(index);
	}

	/**
	 * Set cell's new data.
	 *
	 * @param aValue			New value.
	 * @param rowIndex	   Row index.
	 * @param columnIndex   Column index.
	 */
	protected abstract void setCellValue(Object aValue, int rowIndex, int columnIndex);

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// the first column is not editable
		boolean retValue = columnIndex > 0;
		if (retValue){
			// check if we have valid class for display
			boolean canDisplay = !getColumnClass(columnIndex).getName().equals(Object.class.getName());
			int type = getColumnType(columnIndex);
			retValue = canDisplay && type != TYPE_XML && type != TYPE_BINARY;
		}
		return retValue;
	}
	/**
	 * Predicate, returns true if the indicated column is part of the key for the table.
	 * @param columnName the name of the column
	 * @return true if the indicated column is part of the key for the table
	 */
	protected boolean isKeyColumn(String columnName){
		if (keyColumns != null){
			for (int i = 0; i < keyColumns.length; i++){
				if (keyColumns[i].equalsIgnoreCase(columnName)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Get the type of the column.
	 *
	 * @param columnIndex
	 * @return  The type.
	 */
	public int getColumnType(int columnIndex){
		int retVal = columnTypes[columnIndex];
		if (columnIndex > 0){
			if (retVal == UNKNOWN_INDEX) {
				try {
					String typeName = columnMetaData.getColumnTypeName(columnIndex);
					// XML detection matches the type name spelling each driver reports; for
					// example, "xml" counts only under Postgres, SQLServer or JDBC.
					boolean isPostgresXml = typeName.equals("xml") && "Postgres".equals(driverType);
					boolean isMSSQLXml = typeName.equals("xml") && "SQLServer".equals(driverType);
					boolean isDB2Xml = typeName.equals("XML") && "DB2".equals(driverType);
					boolean isOraclexml = typeName.equals("SYS.XMLTYPE") && "Oracle".equals(driverType);
					boolean isJdbcXml = typeName.equalsIgnoreCase("xml") && "JDBC".equals(driverType);
					if (isDB2Xml || isMSSQLXml || isOraclexml || isPostgresXml || isJdbcXml) {
						retVal =  TYPE_XML;
					} else {
						// Key columns are checked before the SQL type switch, so a key column of a
						// text or binary type still gets TYPE_EDITABLE.
						if (keyColumns != null && isKeyColumn(columnMetaData.getColumnName(columnIndex))){
							retVal = TYPE_EDITABLE;
						} else {
							switch (columnMetaData.getColumnSqlType(columnIndex)) {
								case Types.CLOB:
									retVal = TYPE_TEXT;
									break;
								case Types.VARCHAR:
									retVal = TYPE_TEXT;
									break;
								case Types.LONGVARCHAR:
									retVal =  TYPE_TEXT;
									break;
								case Types.BINARY:
									retVal = TYPE_BINARY;
									break;
								case Types.BLOB:
									retVal = TYPE_BINARY;
									break;
								case Types.VARBINARY:
									retVal = TYPE_BINARY;
									break;
								case Types.LONGVARBINARY:
									retVal = TYPE_BINARY;
									break;
								default:
									retVal =  TYPE_OTHER;
							}
						}
					}
				} catch (SQLException e) {
					// If metadata fails, UNKNOWN_INDEX is cached, so the column is not queried
					// again and isCellEditable treats it as editable.
					sourceInfo.report(new DbErrorHandler(e, null), true);
				}
				columnTypes[columnIndex] = retVal;
			}
		} else {
			retVal = TYPE_OTHER;
		}
		return retVal;
	}

	/**
	 * Get value for a cell.
	 *
	 * @param rowIndex
	 * @param columnIndex
	 * @return   The cell value.
	 */
	public abstract Object getCellValue(int rowIndex, int columnIndex);

	/**
	 * Executes an insert.
	 *
	 * @param values -  values inserted
	 * @throws SQLException
	 */
	public synchronized void insertRow(Object [] values) throws SQLException {
		StringBuilder sql=new StringBuilder();
		// Uses tableName without the editability check done by getQualifiedTableName, so it is
		// null if key detection failed early.
		sql.append("insert into ").append(tableName).append(" (");
		for(int i=1;i<getColumnCount();i++){
			if(i>1)
				sql.append(", ");
			sql.append(quoteColumnName(i));
		}
		sql.append(") values (");
		for(int i=1;i<getColumnCount();i++)
			if(i==1)
				sql.append("?");
			else
				sql.append(", ?");
		sql.append(")");

		PreparedStatement ps=connection.prepareStatement(sql.toString());
		try {
			for(int i=1;i<getColumnCount();i++)
				if (getColumnType(i) == TYPE_XML) {
					// values is indexed like the model, so values[0], the row number slot, is
					// ignored and values.length must be at least getColumnCount().
					setSqlXmlOrString(i, ps, values[i]);
				} else {
					ps.setObject(i, values[i], getSqlType(i));
				}
			ps.executeUpdate();
		} finally {
			JdbcUtils.closeQuietly(ps);
		}
	}

	/**
	 * delete the row identified by index row from the Result Set.
	 *
	 * @param rowIndex  - index of the row to delete
	 * @throws SQLException
	 */
	public synchronized void deleteRow(int rowIndex) throws SQLException {
		// Deletes every row matching the key values, so a key that is not unique removes more than
		// one row.
		StringBuilder sql=new StringBuilder("delete FROM ").append(tableName).append(" WHERE ").append(buildWhereClause());
		PreparedStatement ps=null;
		try {
			ps=connection.prepareStatement(sql.toString());
			setKeyParameters(ps,1,rowIndex);
			ps.executeUpdate();
		} finally{
			JdbcUtils.closeQuietly(ps);
		}

	}
}

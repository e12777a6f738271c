package ro.dalvetec.db.nxd.oracle;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.jdbc.OraclePreparedStatement;

import org.apache.log4j.Logger;

import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.UpdatableResultSet;
import ro.dalvetec.db.UpdateKey;
import ro.dalvetec.db.common.Database;
import ro.dalvetec.db.model.JdbcSession;
import ro.dalvetec.basic.io.IOUtil;

/**
 * Result set updater.
 * 
 *
 */
public class XmlUpdatableResultSet extends UpdatableResultSet {
    /**
     * Logger for this class.
     */
    private static Logger log = Logger.getLogger(XmlUpdatableResultSet.class.getName());

	/**
	 * Indexes of the columns which contain XML string in Oracle.
	 */
	private List xmlColumnIndexes;
	
	/**
     * The select has ROWID column so it means the update key can be set to rowid.
     */
	private boolean hasRowId = false;
	
	/**
	 *  Will hold the rowid column offset(0 no rowid column, 1 otherwise)
	 */
	private int rowIdOffset = 0;
   
   /**
    * Update key column names as detected by the base class.
    * Used as the update key column names when computing the column kinds.
    * This value is set at object construction time.
    */
   private String[] rowIdColumnNames = null;
    
	/**
	 * @param resSet
	 * @param query
	 * @param database
	 * @param updateKey
	 * @param select
	 * @param batchSize
	 * @param xmlColumnIndexes The List of Integer objects for indexes of xml column in table model
	 * @throws SQLException
	 */
	public XmlUpdatableResultSet(ResultSet resSet, JdbcSession query,
            Database database, UpdateKey updateKey, String select,
            int batchSize, List xmlColumnIndexes) throws SQLException {
        // The base constructor runs detectUpdateKey before hasRowId is set, so it is called again
        // below once the ROWID check is known.
        super(resSet, query, database, updateKey, select, batchSize);
		this.xmlColumnIndexes = xmlColumnIndexes;
		          
        //simple check for the ROWID column in the select text
        hasRowId = select.toUpperCase().indexOf("ROWID,") != -1;
        
        // Offset 1 when ROWID leads the select; the table model's indexes past 0 are shifted by
        // this to reach the result set column.
        rowIdOffset = hasRowId ? 1 : 0;
        
        //keep the update key column names detected by the base class
        rowIdColumnNames = updateKeyColumnNames;
        
        // The saved names are the base class result; this call may replace updateKeyColumnNames
        // with ROWID.
        detectUpdateKey(updateKey, select);
	}
	
    /**
     * Try to detect the update key using info from result set metadata and
     * possibly from select statement.
     * Sets the update key column names, indexes and table name. If the update key detection fails
     * then the update key error will not be null and it will have a message text.
     * 
     * @param updateKey The set update key.
     * @param select The select statement that originate this result set, maybe empty or null. 
     * 
     * @throws SQLException 
     */
    @Override
    protected void detectUpdateKey(UpdateKey updateKey, String select) throws SQLException {
        //in some occasions ie when the select has an alias in Oracle the table name cannot be detected;
        //then set the update key failure error immediately
        boolean failure = false;
        // With no explicit key the table name must come from metadata; an empty name makes the key
        // unusable.
        if (updateKey == null) {
            String tableName = metaData.getTableName(1);
            if (tableName == null || tableName.trim().length() == 0) {
                updateKeyColumnIndexes = null;
                updateKeyColumnNames = null;
                updateKeyError = "No support in Oracle JDBC driver for detecting the table name.";
                failure = true;
            }
        }
        if (!failure) {
            updateKeyError = null;
            //Special case of ROWID as a criteria element for ensuring the uniqueness when retrieving data
            if (hasRowId) {
                // ROWID, the first select column, alone identifies the row for updates.
                try {
                    String rowIdColumn = "ROWID";
                    updateKeyColumnNames = new String[]{rowIdColumn};
                    updateKeyColumnIndexes = new int[]{1};
                    //Use precomputed table name since ROWID is not a true column
                    if (updateKey != null) {
                        updateTableName = DbUtil.qualifiedTableName(updateKey.getCatalog(), updateKey.getSchema(), 
                            updateKey.getTable(), database);
                    } else {
                        updateTableName = DbUtil.qualifiedTableName(
                            metaData.getCatalogName(1), 
                            metaData.getSchemaName(1), 
                            metaData.getTableName(1),
                            database);
                    }
                } catch (Exception ex) {
                    updateKeyError = ex.getMessage();
                    log.error("Unable to detect the update key due to: " + updateKeyError);
                }
            } else {
                super.detectUpdateKey(updateKey, select);
            }
        }
    }
    
	/**
     * Implementation of valueAt, considering rowid visibility. 
     */
    @Override
    public Object getValueAt(int row, int columnIndex) {
    	// Non-XML columns are read through the base class; column 0 is not shifted.
    	if(xmlColumnIndexes == null || !xmlColumnIndexes.contains(new Integer(columnIndex))) {
            if (columnIndex == 0) {
                return super.getValueAt(row, columnIndex);
            } else {
                return super.getValueAt(row, columnIndex + rowIdOffset);
            }
        }
    	//Column contains XML data.
    	else {
            try {
                Object value = null;

    			// The cache key is "row,resultColumn", e.g. row 3, column 2 with ROWID gives
    			// "3,3".
    			String cellPos = new StringBuffer().append(row).append(',').append(columnIndex + rowIdOffset).toString();
    			//the clob values are loaded lazily
    			value = updatedValues.get(cellPos);
    			if (value == null) {
    				value = loadedValues.get(cellPos);
    				//a null value that was already read
    				if (value == null && loadedValues.containsKey(cellPos)) {
    					return null;
    				}
    			}
    			
    			if (value == null) {
    		    	// Result set rows are 1-based while table rows are 0-based.
    		    	resultSet.absolute(row + 1);
	    			Clob clob = (Clob) resultSet.getObject(columnIndex + rowIdOffset);
	    			if(clob != null) {
	    				value = IOUtil.read(clob.getCharacterStream()).toString();
	    			}
	    			else {
	    				value = null;
	    			}
                }
    			//in any case store the value
                loadedValues.put(cellPos, value);
    			return value;
    		}
    		catch(Exception e) {
                if (log.isDebugEnabled()) {
                    log.debug(e, e);
                }
                if (e instanceof SQLException) {
                    lastException = (SQLException) e;
                }
                // A read failure shows a localized error text in the cell instead of throwing.
                return messages.getMessage("Error");  
    		}	
    	}
    }
    
    /**
     * @see UpdatableResultSet#updateCell(int, Object, int)
     */
    @Override
    protected void updateCell(int columnIndex, Object value, int pos) throws SQLException {
        if (getColumnKind(columnIndex) == COL_XML) {
            // XMLType(?) turns the bound text into an XML value; the where clause parameters start
            // at index 2.
            String updateClause = "UPDATE " + getUpdateTable() + " SET " + getUpdateColumnName(columnIndex) + " = XMLType(?) WHERE " + getUpdateWhereClause();
            OraclePreparedStatement ps = (OraclePreparedStatement) connection.prepareStatement(updateClause);
            try {
            if (value == null) {
            	ps.setStringForClob(1, null);
            }
            else {
            	ps.setStringForClob(1, String.valueOf(value));
            }
            setUpdateParameter(ps, 2, pos);
            ps.executeUpdate();
            } finally {
                ps.close();
            }
        } else {
            super.updateCell(columnIndex, value, pos);
        }
    } 	
    
    /**
     * Overwritten since we hide the rowid column.
     * 
     * @see UpdatableResultSet#toBaseIndex(int)
     */
    @Override
    protected int toBaseIndex(int tableColumnNumber) throws SQLException {
        // Table indexes are shifted past the hidden ROWID before the base mapping.
        return super.toBaseIndex(tableColumnNumber + rowIdOffset); 
    }
    
    /**
     * For xml columns the name is extracted from between the quotes.
     * 
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
	@Override
	public String getColumnName(int column) {
		Object value = null;
		String colName;
		if (column == 0) {
            colName = super.getColumnName(column);
        } else {
            colName = super.getColumnName(column + rowIdOffset);
        }
		// XML column labels hold the quoted name inside the getClobVal expression, so only the
		// part between the first and last quote is kept.
		if (xmlColumnIndexes != null && xmlColumnIndexes.contains(new Integer(column))) {
			//in the case of xml columns remove the quotes from the column name
			colName = colName.substring(
			        colName.indexOf("\"") + 1, 
			        colName.lastIndexOf("\"")
			);
		}
		return colName;
	}
	
	/**
	 * For XML column display "base name [SYS.XMLTYPE]".
	 * 
	 * @see ro.dalvetec.db.UpdatableResultSet#getColumnDisplayName(int)
	 */
    public String getColumnDisplayName(int column) {
        if(xmlColumnIndexes == null || !xmlColumnIndexes.contains(new Integer(column))) {
        	String name = getColumnName(column);
        	if (column != 0) {
        		// Column 0 gets no type suffix.
        		name += (" [" + getColumnTypeName(column + rowIdOffset).toUpperCase() + "]");
        	}
    		return name;
    	}
    	else {
        	return getColumnName(column) + " [SYS.XMLTYPE]";
    	}
    }
    
	/**
     * Overwritten in order to mark the xml columns and to offset the rowid column.
	 * @see UpdatableResultSet#getColumnKind(int)
	 */
    @Override
    public int getColumnKind(int col) {
    	//a special column detected elsewhere ?
    	if (columnKinds[col + rowIdOffset] == COL_UNKNOWN) {
			if (xmlColumnIndexes != null && xmlColumnIndexes.contains(new Integer(col))) {
				return columnKinds[col + rowIdOffset] = COL_XML;
        	}
        }
        if (col == 0) {
            return super.getColumnKind(col);
        }
    	//use a special set of column names if there is rowId
    	String[] oldCols = updateKeyColumnNames;
    	// The base class sees the key names from construction, not the ROWID key, while computing
    	// the kind; finally restores them.
    	updateKeyColumnNames = rowIdColumnNames;
    	try {
    		return super.getColumnKind(col + rowIdOffset);
    	}
    	finally {
        	updateKeyColumnNames = oldCols;
    	}
    }

    /**
     * @see ro.dalvetec.db.UpdatableResultSet#getColumnCount()
     */
	@Override
	public int getColumnCount() {
		// The hidden ROWID column is not counted.
		return super.getColumnCount() - rowIdOffset;
	}

	/**
	 * @see UpdatableResultSet#setUpdateParameter(PreparedStatement, int, int)
	 */
	@Override
	public void setUpdateParameter(PreparedStatement ps, int paramIndex, int pos) throws SQLException {
        //Update key is from rowid
	    if (hasRowId) {
            try {
            	// Moves the cursor to the row so its ROWID can be bound; on failure the parameter
            	// stays unset and the error is kept in lastException.
            	resultSet.absolute(pos + 1);
                //should have a single update key representing the ROWID value
                ps.setString(paramIndex, (String) resultSet.getString(updateKeyColumnIndexes[0]));
            } catch (Exception ex) {
                if (log.isDebugEnabled()) {
                    log.debug(ex, ex);
                }
                if (ex instanceof SQLException) {
                    lastException = (SQLException) ex;
                }
            }
        } else {
            super.setUpdateParameter(ps, paramIndex, pos);
        }
	}


	/**
	 * Overwritten to offset the rowid column.
	 * @see UpdatableResultSet#getColumnClass(int)
	 */
	@Override
	public Class getColumnClass(int col) {
	    Object value = null;
	    Class colClass;
	    if (col == 0) {
            colClass = super.getColumnClass(col);
        } else {
            colClass = super.getColumnClass(col + rowIdOffset);
        }
		return colClass;
	}
	
	/**
	 * Inserts a row, using XMLType(?) for the xml columns. 
     */
    public synchronized void insertRow(Object[] values) throws SQLException {
		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append("insert into ").append(updateTableName).append(" (");
		// Columns run from 1, so column 0 is never inserted; the same range builds names,
		// placeholders and bindings, keeping them in step.
		for (int i = 1; i < getColumnCount(); i++) {
			if (i > 1) {
				sqlBuf.append(", ");
			}
			sqlBuf.append(getColumnName(i));
		}
		sqlBuf.append(") values (");
		for (int i = 1; i < getColumnCount(); i++) {
			if (getColumnKind(i) == COL_XML) {
			    if (i == 1) {
			        sqlBuf.append("XMLType(?)");
                } else {
                    sqlBuf.append(", XMLType(?)");
                }
            } else if (i == 1) {
				sqlBuf.append("?");
			}
			else {
				sqlBuf.append(", ?");
			}
		}
		sqlBuf.append(")");
		OraclePreparedStatement ops = (OraclePreparedStatement) connection.prepareStatement(sqlBuf.toString());
		try {
		for (int i = 1; i < getColumnCount(); i++) {
		    if (getColumnKind(i) == COL_XML) {
		        // XML values are sent as CLOB text; a null is sent as a null CLOB.
		        ops.setStringForClob(i, values[i] == null ? null : String.valueOf(values[i]));
		    } else {
		        // The SQL type comes from the shifted result set column.
		        ops.setObject(i, values[i], metaData.getColumnType(i 
		                + rowIdOffset));
		    }
        }
		ops.executeUpdate();
		} finally {
			ops.close();
		}
	}
    
	
    /**
     * Overwritten because the rowid column is hidden.
     * <p>Stores a value at the given position in internal data.
     *
     * @param value The value to store.
     * @param pos The row index.
     * @param columnIndex The column index.
     */
    @Override
    protected void storeValue(Object value, int pos, int columnIndex) {
    	// Column 0 keeps its index; others skip the ROWID column.
    	if (columnIndex > 0) {
            super.storeValue(value, pos, columnIndex + rowIdOffset);
        } else {
            super.storeValue(value, pos, columnIndex);
        }
    }
   
}

package ro.dalvetec.db.xmlschema.oracle;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.jdbc.OraclePreparedStatement;

import org.apache.log4j.Logger;

import ro.dalvetec.db.browser.JdbcSession;
import ro.dalvetec.db.TableInfo;
import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.ResultSetTableModel;

/**
 * Row ID model.
 */
public class OracleRowIdModel extends ResultSetTableModel {
	
	/**
	 * Logger for logging.
	 */
  private static Logger logger = Logger.getLogger(OracleRowIdModel.class.getName());

  /**
   * Column identifiers of clob columns.
   */
  private List clobColumns; 

  /**
   * Has ROWID.
   */
  private boolean hasRowId = false;

  /**
   * Offset.
   */
  private int rowIdOffset = 0;
  
  /**
   * Base column names.
   */
  private String[] baseColumnNames = null;
  
  /**
   * Constructor.
   *
   * @param rs        Result set from Query.
   * @param session   JDBC session.
   * @param context   Context.
   * @param keyInfo   Key info.
   * @param sqlQuery  SQL query.
   * @param flags     Flags.
   * @param clobCols  Column identifiers of clob columns.
   *
   * @throws SQLException Database exception.
   */
  public OracleRowIdModel(ResultSet rs, 
                          JdbcSession session, 
                          ro.dalvetec.db.core.Context context, 
                          TableInfo keyInfo,
                          String sqlQuery, 
                          int flags, 
                          List clobCols) throws SQLException {
    
    super(rs, session, context, keyInfo, sqlQuery, flags);

    clobColumns = clobCols;
            
    //ROWID is used for update if it is selected 
    //so remove rowId if it exists from result columns
    hasRowId = sqlQuery.toUpperCase().indexOf("ROWID,") != -1;
    // When the query selects ROWID, it is the first result column; every visible index is shifted
    // by one to reach the underlying result column.
    rowIdOffset = hasRowId ? 1 : 0;
              
    // Keeps the full result-set column names before resolveUpdateKey may replace columnNames with
    // the key column or null; getColumnType swaps these back in.
    baseColumnNames = columnNames;
    
    resolveUpdateKey(keyInfo, sqlQuery);
  }
    
  /**
   * Resolver update key.
   *
   * @param keyInfo key info
   * @param sqlQuery SQl query
   * @throws SQLException Database exception.
   */
  @Override
  protected void resolveUpdateKey(TableInfo keyInfo, String sqlQuery) throws SQLException {
    
	String tableName = null;
	
    // Without key info the table name has to come from the driver metadata of the first column; if
    // that is blank, no update key exists and editing is disabled via errorMessage.
    if (keyInfo == null) {
      tableName = metaData.getTableName(1);
      
      if (tableName == null || tableName.trim().length() == 0) {
        keyColumnIndexes = null;
        columnNames = null;
        errorMessage = "No support in Oracle JDBC driver for detecting the table name.";
        return;
      }
    }
    
    errorMessage = null;

    // With ROWID selected, the single key is result column 1 (ROWID) and columnNames holds only
    // "ROWID", so updates address rows by ROWID.
    if (hasRowId) {
      try {
        columnNames = new String[] {"ROWID"};
        keyColumnIndexes = new int [] {1};
        
        if (keyInfo != null) {
          this.tableName =
              DbUtil.getQualifiedTableName(
                   keyInfo.getCatalog(), keyInfo.getSchema(), keyInfo.getTable(), session);
        }
        else {
          this.tableName =
              DbUtil.getQualifiedTableName(
                   metaData.getCatalogName(1), metaData.getSchemaName(1), metaData.getTableName(1), session);
        }
      }
      catch (Exception ex) {
        errorMessage = ex.getMessage();
        logger.error("Unable to detect the update key due to: " + errorMessage);
      }
    }
    else {
      super.resolveUpdateKey(keyInfo, sqlQuery);
    }
  }
  
  /**
   * Retrieves the value in the cell at columnIndex and rowIndex.
   *
   * @param rowIndex row index
   * @param columnIndex column index
   *
   * @return Value object in the cell.
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
 
	    // Clob cell display
	    if (clobColumns != null && clobColumns.contains(columnIndex)) {
	      // Clob 
	      try {
	        Object value = null;
	        // Cache keys use the result-set column, so with ROWID present visible column 2 of row
	        // 0 becomes "0,3".
	        String id = rowIndex + "," + (columnIndex + rowIdOffset);
	    
	        //use optimistic caching
	        // --> first check the cache for unmodified values
	        // --> then the last values before discarding changes
	        // --> read via the JDBC driver is the last option
	        value = cache.get(id);
	        // A null in the cache may mean "not loaded"; clobCache.containsKey tells a stored null
	        // apart so a null CLOB is not read again from the database.
	        if (value == null) {
	          value = clobCache.get(id);
	          if (value == null && clobCache.containsKey(id)) return null;
	        }
	        
	        if (value == null) {
	          // not found in cache --> read from database
	          resultSet.absolute(rowIndex + 1);
	          // Positions the cursor first; absolute() is 1-based while rowIndex is 0-based.
	          value = DbUtil.readValue(resultSet, columnIndex + rowIdOffset, getColumnType(columnIndex));
	        }

	        // Every value read or found is remembered so later calls skip the JDBC read.
	        clobCache.put(id, value);
	        
	        return value;
	      }
	      catch (Exception ex) {
	      	if (logger.isDebugEnabled()) {
	      		logger.debug(ex, ex);
	      	}
	    	if (ex instanceof SQLException) {
	    		lastException = (SQLException)ex;
	    	}
	        
	        // On failure the cell shows a translated error text rather than throwing; an
	        // SQLException is kept in lastException for the caller.
	        return messages.translate("Error"); 
	      }              
	    } else {
			// Skip the ROWID column.
	    	if (columnIndex == 0) {
	    		return super.getValueAt(rowIndex, columnIndex);
	    	}
            return super.getValueAt(rowIndex, columnIndex + rowIdOffset);
	    }
  }
  
  
  /**
   * Get value as string at.
   * 
   * @param rowIndex Row index.
   * @param columnIndex Column index
   * @return
   *  	The string value.
   */
 @Override
 public Object getStringValueAt(int rowIndex, int columnIndex) {
 
	    // Clob cell display
	    if (clobColumns != null && clobColumns.contains(columnIndex)) {
	      try {
	        Object value = null;
	        String id = rowIndex + "," + (columnIndex + rowIdOffset);
	    
	        // Unlike getValueAt, this path ignores clobCache and reads the CLOB as text each time
	        // it is not in cache.
	        value = cache.get(id);
	        if (value == null) {
	          resultSet.absolute(rowIndex + 1);
	          Clob clob = (Clob)resultSet.getObject(columnIndex + rowIdOffset);
	          // A SQL NULL CLOB yields null rather than an empty string.
	          if (clob != null) {
	        	  value = ro.dalvetec.basic.io.IOUtil
	        			  .read(clob.getCharacterStream())
	        			  .toString();
	          } else {
	        	  value = null;
	          }
	        }
	        
	        return value;
	      }
	      catch (Exception ex) {
	      	if (logger.isDebugEnabled()) {
	      		logger.debug(ex, ex);
	      	}
	    	if (ex instanceof SQLException) {
	    		lastException = (SQLException)ex;
	    	}
	        
	        return messages.translate("Error"); 
	      }              
	    } else {
			// Skip the ROWID column.
	    	if (columnIndex == 0) {
	    		return super.getStringValueAt(rowIndex, columnIndex);
	    	}
          return super.getStringValueAt(rowIndex, columnIndex + rowIdOffset);
	    }
 }
    
  /**
   * Set Clob value.
   *
   * @param columnIndex Column where the value is set.
   * @param aValue      The value.
   * @param rowIndex    Row index.
   *
   * @throws SQLException Database exception.
   */
  @Override
  protected void setClobValue(int columnIndex, 
                              Object aValue, 
                              int rowIndex) throws SQLException {
   // XMLType columns need the value wrapped in XMLType(?) in SQL; other CLOB types use the
   // parent's update.
   if (getColumnType(columnIndex) == xmlType) {
      String query = "UPDATE " + getUpdateTableName() + " SET " + getUpdateColumnName(columnIndex)
            + " = XMLType(?) WHERE " + getKeyCondition();
      OraclePreparedStatement pstmt = (OraclePreparedStatement) connection
            .prepareStatement(query);
      try {
      if (aValue == null) {
         pstmt.setStringForClob(1, null);
      } else {
         pstmt.setStringForClob(1, String.valueOf(aValue));
      }
      // The key is bound as parameter 2 because parameter 1 is the new value; this assumes
      // getKeyCondition has exactly one placeholder.
      bindRowId(pstmt, 2, rowIndex); 
 
      pstmt.executeUpdate();
      } finally {
         pstmt.close();
      }
   } else {
      super.setClobValue(columnIndex, aValue, rowIndex);
   }
  }
  
  /**
   * Convert column index to base column index.
   *
   * @param index Index.
   *
   * @return Corresponding base index.
   */
  @Override
  protected int toBaseIndex (int index) throws SQLException {
    // Visible indexes are shifted past ROWID before the parent maps them to base indexes.
    return super.toBaseIndex(index + rowIdOffset);
  }
    
  /**
   * Get the column name, skipping the ROWID column.
   */
  @Override
  public String getColumnName(int column) {
	// Skip the ROWID column.
	String result; 
    if (column == 0) {
       result = super.getColumnName(column);
    } else {
       result = super.getColumnName(column + rowIdOffset);
    }

    // CLOB column labels come quoted; only the text between the first and last double quote is
    // kept, so a label without quotes would throw here.
    if (clobColumns != null && clobColumns.contains(column)) {
      result = result.substring(result.indexOf("\"") + 1, result.lastIndexOf("\""));
    }
    return result;
  }

  /**
   * Fetch column display names for the current result set.
   * @param column Column index (starting from 0)
   */ 
  public String getDisplayColumnName(int column){
	  
	    // Listed CLOB columns are always labelled as SYS.XMLTYPE regardless of their reported type
	    // name.
	    if (clobColumns != null && clobColumns.contains(column)) {
		      return getColumnName(column) + " [SYS.XMLTYPE]";
		    }
		    String result = getColumnName(column);
		    if (column != 0) {
		    	result += " [" + getColumnTypeName(column + rowIdOffset).toUpperCase() + "]";
		    }
		return result;
	  }

 
  /**
   * Get column type.
   */
  @Override
  public int getColumnType(int columnIndex) {
    // A listed CLOB column is retyped as XMLType in the shared columnTypes array, so later calls
    // and inserts see xmlType.
    if ((columnTypes[columnIndex + rowIdOffset] == clobType)
        && clobColumns != null && clobColumns.contains(columnIndex)) {
            columnTypes[columnIndex + rowIdOffset] = xmlType; 
      return columnTypes[columnIndex + rowIdOffset];
    }
    
	// Skip the ROWID column.
	if (columnIndex == 0) {
        return super.getColumnType(columnIndex);
	}
	
	// The parent's lookup is run against the full result-set names, since columnNames may hold
	// only "ROWID" after key resolution; the finally restores them even on exceptions.
	String[] columns = this.columnNames;
    this.columnNames = baseColumnNames;
    
    try {
      return super.getColumnType(columnIndex + rowIdOffset);
    } finally {
      this.columnNames = columns;
    }
  }  
  
  /**
   * Get column count.
   */
  @Override
  public int getColumnCount() {
    // Hides the ROWID column from the table view.
    return super.getColumnCount() - rowIdOffset;
  }
  
  /**
   * Bind row id.
   *
   * @param pstmt Prepared statement.
   * @param columnIndex Column index.
   * @param rowIndex Row index.
   *
   * @throws SQLException  Database exception.
   */
  @Override
  public void bindRowId(PreparedStatement pstmt, int columnIndex, int rowIndex) 
                    throws SQLException {
    
    if (hasRowId) {
      try {
        resultSet.absolute(rowIndex + 1);
        // Reads the ROWID of that row from the key column (index 1) and binds it as a string;
        // errors are logged and kept, leaving the parameter unbound.
        pstmt.setString(columnIndex, (String) resultSet.getString(keyColumnIndexes[0]));                        
      } catch (Exception ex) {
      	if (logger.isDebugEnabled()) {
      		logger.debug(ex, ex);
      	}
    	if (ex instanceof SQLException) {
    		lastException = (SQLException)ex;
    	}
      }
    } else {
      super.bindRowId(pstmt, columnIndex, rowIndex);
    }
  }

  /**
   * Get the column class.
   */
  @Override
  public Class getColumnClass(int columnIndex) {
	  // Skip the ROWID column.
	  Class result; 
      if (columnIndex == 0) {
         result = super.getColumnClass(columnIndex);
      } else {
         result = super.getColumnClass(columnIndex + rowIdOffset);
      }

      return result;
  }
  
  /**
   * Insert a new row into the table. XMLType columns are bound
   * through XMLType(?).
   *
   * @param rowData Row data.
   *
   * @throws SQLException  Database exception.
   */
  public synchronized void insertRow(Object[] rowData) throws SQLException{
      StringBuffer columnList = new StringBuffer();
      columnList.append("insert into ").append(tableName);
      columnList.append(" (");
      // Loops start at 1, so visible column 0 is left out of the insert; parameter numbers equal
      // visible indexes, e.g. column 3 binds parameter 3.
      for (int i = 1; i < getColumnCount(); i++) {
         if (i > 1)
            columnList.append(", ");
         columnList.append(getColumnName(i));
      }
      columnList.append(") values (");
      for (int i = 1; i < getColumnCount(); i++) {
         // XMLType columns get XMLType(?) so the string is converted server-side; the same test
         // selects setStringForClob when binding below.
         if (getColumnType(i) == xmlType) {
            if (i == 1) {
               columnList.append("XMLType(?)");
            } else {
               columnList.append(", XMLType(?)");
            }
         } else {
            if (i == 1) {
               columnList.append("?");
            } else {
               columnList.append(", ?");
            }
         }
      }
      columnList.append(")");
      OraclePreparedStatement pstmt = (OraclePreparedStatement) connection
                                                .prepareStatement(columnList.toString());
      try {
      for (int i = 1; i < getColumnCount(); i++) {
         if (getColumnType(i) == xmlType) {
            pstmt.setStringForClob(i, rowData[i] == null ? null : String.valueOf(rowData[i]));

         } else {
            // Uses the JDBC type of the shifted result-set column, matching the ROWID offset.
            pstmt.setObject(i, rowData[i], metaData.getColumnType(i + rowIdOffset));
         }
      }
      pstmt.executeUpdate();
      } finally {
         pstmt.close();
      }
  }

  /**
   * Store value to cache.
   *
   * @param value  Value to put in cache.
   * @param rowIndex Row index.
   * @param columnIndex Col index.
   */
  @Override
  protected void storeValue(Object value, int rowIndex, int columnIndex) {
    // Index 0 is stored unshifted; others are moved past ROWID as in getValueAt.
    if (columnIndex > 0) {
      super.storeValue(value, rowIndex, columnIndex + rowIdOffset);
    } else 
      super.storeValue(value, rowIndex, columnIndex);
  }  
  

  /**
   * Get the column type for a base column index.
   */
  protected int getBaseColumnType(int column) {
    // Inverse of the offset used elsewhere: base column 2 maps to visible column 1 when ROWID is
    // present.
    return getColumnType(column - rowIdOffset);
  }

}

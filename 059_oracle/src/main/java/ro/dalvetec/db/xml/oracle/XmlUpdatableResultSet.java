/*
 * Table model over a result set from an XMLType-aware select that lets cells be read and XML
 * values be written back. When the query contains "ROWID," the ROWID column is hidden and becomes
 * the update key. Most methods then pass model column 0 through unchanged and shift every other
 * column c to result set column c + 1. XML columns, given as a list of model positions, are read
 * from their CLOB values, written with XMLType(?) in UPDATE and INSERT statements, and labelled
 * SYS.XMLTYPE. The remaining calls delegate to ResultSetTableModel after shifting the column
 * index.
 */
package ro.dalvetec.db.xml.oracle;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.jdbc.driver.OraclePreparedStatement;

import org.apache.log4j.Logger;

import ro.dalvetec.db.ResultSetTableModel;
import ro.dalvetec.db.TableOptions;
import ro.dalvetec.db.UrlFactory;
import ro.dalvetec.db.common.ValueTypeManager;
import ro.dalvetec.db.core.JdbcSession;
import ro.dalvetec.basic.io.IOUtil;

public class XmlUpdatableResultSet extends ResultSetTableModel{
	
	private static Logger logger = Logger.getLogger(XmlUpdatableResultSet.class.getName());
	/**
	 * Model positions of the XML columns, matched as Integer objects; null means there are none.
	 */
	private List xmlColumnIndexes;
	private boolean rowIdPresent = false;
	private int rowIdOffset = 0;
    /**
     * The update key columns as they stood before this constructor's call to detectUpdateKey, used
     * again by getColumnKind.
     */
    private String[] keyColumnNames = null;
	
    public XmlUpdatableResultSet(
            ResultSet rs, 
            JdbcSession dbc, 
            ValueTypeManager vtm, 
            TableOptions tableOptions, 
            String query, 
            int hmDefWidth,
            List xmlColumnIndexes) throws SQLException{
        super(rs, dbc, vtm, tableOptions, query, hmDefWidth);
        this.xmlColumnIndexes = xmlColumnIndexes;
        //Initialize the rowIdOffset variable with the presence of the ROWID column
        rowIdPresent = query.toUpperCase().indexOf("ROWID,")!=-1;
        // For example, SELECT ROWID,A,B FROM T gives an offset of 1, so model column 1 reads
        // result set column 2.
        rowIdOffset = rowIdPresent?1:0;
        
        // Captured before detectUpdateKey below can replace updateKeyColumns with the ROWID key.
        keyColumnNames = updateKeyColumns;
        // Called only after rowIdPresent is set, so the ROWID branch of the override can apply.
        detectUpdateKey(tableOptions, query);
    }

	protected void detectUpdateKey(TableOptions tableOptions, String query) throws SQLException {
		// If the table name can't be detected
		if(tableOptions == null){
		    // Without table options the table name comes from the metadata of column 1; an empty
		    // name leaves the model with no update key and an error message.
		    String tableName = resultSetMetaData.getTableName(1);
		    if(tableName == null || tableName.trim().length() == 0){
		        updateKeyIndexes = null;
		        updateKeyColumns = null;
		        updateKeyError = "No support in Oracle JDBC driver for detecting the table name.";
		        return;
		    }
		}
		updateKeyError = null;
		if (rowIdPresent){
			try {
				// ROWID is result set column 1 because the select puts it first.
				updateKeyColumns = new String[]{"ROWID"};
				updateKeyIndexes = new int[]{1};
				if(tableOptions != null){
				    qualifiedTableName = UrlFactory.qualifiedName(
	                        tableOptions.getCatalog(), 
	                        tableOptions.getSchema(), 
	                        tableOptions.getTable(),
	                        databaseMetaData);

				}else{
				    qualifiedTableName = UrlFactory.qualifiedName(
                            resultSetMetaData.getCatalogName(1), 
                            resultSetMetaData.getSchemaName(1), 
                            resultSetMetaData.getTableName(1),
                            databaseMetaData);
				}
			} catch (Exception e) {
				// A failure to build the table name is recorded in updateKeyError and logged, not
				// thrown.
				updateKeyError = e.getMessage();
				logger.error("Unable to detect the update key due to: "+updateKeyError);
			}
		} else{
			super.detectUpdateKey(tableOptions, query);
		}
	}	
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		//Data for XML column cells is read from the CLOB value of the result set.
		if(xmlColumnIndexes != null && xmlColumnIndexes.contains(new Integer(columnIndex))){
			try{
			  //Search between cached data.
			  //Search between updates of data done by user in cell editor
			  Object value = null;
			  // Keys use the result set column, so row 3 and model column 2 with ROWID present
			  // give "3,3".
			  String keyString = new StringBuffer()
			  .append(rowIndex)
			  .append(',')
			  .append(columnIndex + rowIdOffset)
			  .toString();
			  Object xmlData = cache.get(keyString);
			  if(xmlData == null){
				  //Search between previous modified data
				  xmlData = this.modifiedValues.get(keyString);
				  //If the updated XML has removed, don't reload the XML from the database.
				  if(xmlData == null && this.modifiedValues.containsKey(keyString)){
					  return null;
				  }
			  }
			  if(xmlData == null){
				  // absolute counts rows from 1, hence rowIndex + 1.
				  resultSet.absolute(rowIndex+1);
				  Object nextData = resultSet.getObject(columnIndex + rowIdOffset);
				  if(nextData != null){
					  value = IOUtil.read(
							  ((Clob)nextData).getCharacterStream()).toString();
				  }

			  } else{
				  value = xmlData;
			  }
			  // Every value read here, including a null CLOB, is stored in modifiedValues, so
			  // later reads of the cell do not go back to the database.
			  this.modifiedValues.put(keyString, value);
			  return value;
			}catch(Exception e){
				if(logger.isDebugEnabled()){
					logger.debug(e, e);			
				}
				if(e instanceof SQLException){
					lastError = (SQLException)e;
				}
			}
			// Reached only after an exception; the error is logged at debug level and SQL errors
			// are kept in lastError.
			return translator.translate("Error");
		}
		
		if (columnIndex == 0){
			return super.getValueAt(rowIndex, columnIndex);
		}
		return super.getValueAt(rowIndex, columnIndex + rowIdOffset);
	}
	
	protected void updateValue(int columnType, Object value, int rowIndex) throws SQLException {
		// columnType is used here as the model column index.
		if(getColumnKind(columnType) == XML_KIND){
			// The statement takes the form UPDATE table SET column = XMLType(?) WHERE key clause;
			// the XML text is parameter 1 and the key is bound from parameter 2.
			String updateQuery = new StringBuffer()
			.append("UPDATE ")
			.append(getUpdateTableName())
			.append(" SET ")
			.append(getColumnReference(columnType))
			.append(" = XMLType(?) WHERE ")
			.append(getWhereClause())
			.toString();
			OraclePreparedStatement pstmt = (OraclePreparedStatement) connection.prepareStatement(updateQuery);
			try{
			if(value == null){
				pstmt.setStringForClob(1, null);
			}else{
				pstmt.setStringForClob(1, String.valueOf(value));
			}
			setKeyParameter(pstmt, 2, rowIndex);
			pstmt.executeUpdate();
			}finally{
				pstmt.close();
			}
		} else{
			super.updateValue(columnType, value, rowIndex);
		}
	}
	
	protected int getSqlType(int columnIndex) throws SQLException {
		return super.getSqlType(columnIndex + rowIdOffset);
	}
	
	public String getColumnName(int columnIndex) {
	    String columnName = null;
	    if (columnIndex == 0){
            columnName =  super.getColumnName(columnIndex);
	    }else{	    
	        columnName = super.getColumnName(columnIndex + rowIdOffset);
	    }
	    
	    if(xmlColumnIndexes != null && xmlColumnIndexes.contains(new Integer(columnIndex))){
	        // Keeps only the text between the first and last double quote, so a name of the form
	        // x."DOC".getClobVal() becomes DOC and the column shows and inserts under its plain
	        // name.
	        columnName = columnName.substring(columnName.indexOf("\"")+1,columnName.lastIndexOf("\""));
	    }
		return columnName;
	}

	public String getColumnLabelWithType(int columnType) {
		if(xmlColumnIndexes != null && xmlColumnIndexes.contains(new Integer(columnType))){
			return new StringBuffer()
					.append(getColumnName(columnType))
					.append(" [SYS.XMLTYPE]")
					.toString();
		}		
		
		String columnName = getColumnName(columnType);
		// Column 0 gets no type suffix; other columns take the type name of the shifted result set
		// column.
		if (columnType != 0){
		    columnName = new StringBuffer()
		                    .append(columnName)
		                    .append(" [")
		                    .append(getColumnTypeName(columnType + rowIdOffset).toUpperCase())
		                    .append("]")
		                    .toString();
		}
		return columnName;
	}
	
	public int getColumnKind(int columnIndex) {
		// XML columns arrive as CLOB values and are marked as XML
		if(columnKinds[columnIndex + rowIdOffset] == CLOB_KIND){
			if(xmlColumnIndexes != null && xmlColumnIndexes.contains(new Integer(columnIndex))){
				columnKinds[columnIndex + rowIdOffset] = XML_KIND;
				return columnKinds[columnIndex + rowIdOffset];
			}
		}
		
		if (columnIndex == 0){
			return super.getColumnKind(columnIndex);
		}
		// Puts back the key columns captured in the constructor while the parent decides the kind,
		// and restores the current ones in finally.
		String[] keyColumns = updateKeyColumns;
		updateKeyColumns = keyColumnNames;
		try{
		    return super.getColumnKind(columnIndex + rowIdOffset);
		}finally{
		    updateKeyColumns = keyColumns;
		}
	}

	
	public  int getColumnCount(){
		// Subtracting the offset hides the ROWID column from the model.
		return super.getColumnCount() - this.rowIdOffset;
	}

	/**
	 * A value for the column is set in the prepared statement with index 
	 * <code>parameterIndex</code>, based on the key column value.
	 * 
	 * @param ps prepared statement
	 * @param parameterIndex index of the column value in this 
	 * 						prepared statement.
	 * @param rowIndex row of model
	 * @throws SQLException
	 */
	public void setKeyParameter(PreparedStatement ps, int parameterIndex, int rowIndex) 
		throws SQLException{
	  if (rowIdPresent) {
	    try{
	      // With ROWID present, the key is read as a string from column updateKeyIndexes[0] of
	      // that row; on error it is kept in lastError and the parameter stays unbound.
	      resultSet.absolute(rowIndex + 1);
	      String value = (String)resultSet.getString(updateKeyIndexes[0]);
	      ps.setString(parameterIndex, value);
	    } catch(Exception e){
	      if(logger.isDebugEnabled()){
	        logger.debug(e, e);     
	      }
	      if(e instanceof SQLException){
	        lastError = (SQLException)e;
	      }
	    }
	  } else {
	    super.setKeyParameter(ps, parameterIndex, rowIndex);
	  }
	}

	
	public Class getColumnClass(int columnIndex){
		if (columnIndex == 0){
			return super.getColumnClass(columnIndex);
		}
		return super.getColumnClass(columnIndex + rowIdOffset);
	}
	
	public synchronized void insertRow(Object[] row) throws SQLException {
		StringBuffer query = new StringBuffer();
		query.append("insert into ");
		query.append(qualifiedTableName);
		query.append(" (");
		// Model columns 1 to count - 1 are inserted, which leaves out column 0 and the hidden
		// ROWID; parameter indexes equal model column indexes.
		for (int columnIndex = 1; columnIndex < getColumnCount(); columnIndex++) {
			if (columnIndex > 1) {
				query.append(", ");
			}
			query.append(getColumnName(columnIndex));
		}
		query.append(") values (");

		// For example, model column 1 = A and XML model column 2 = DOC give insert into T (A, DOC)
		// values (?, XMLType(?)).
		for (int columnIndex = 1; columnIndex < getColumnCount(); columnIndex++) {
			if(getColumnKind(columnIndex) == XML_KIND){
				if (columnIndex == 1) {
					query.append("XMLType(?)");
				} else {
					query.append(", XMLType(?)");
				}
			}
			else{
				if (columnIndex == 1) {
					query.append("?");
				} else {
					query.append(", ?");
				}
			}
		}
		query.append(")");
		
		OraclePreparedStatement ps = (OraclePreparedStatement) connection.prepareStatement(query.toString());
		try{
		for (int columnIndex = 1; columnIndex < getColumnCount(); columnIndex++) {
			if(getColumnKind(columnIndex) == XML_KIND ){
				// A null cell is bound as null rather than as text.
				ps.setStringForClob(columnIndex, row[columnIndex] == null ? null : String.valueOf(row[columnIndex]));
			} else{
				// Values in columns that are not XML are bound with the SQL type of the shifted
				// result set column.
				ps.setObject(columnIndex, row[columnIndex],resultSetMetaData.getColumnType(columnIndex + rowIdOffset));
			}
		}
		ps.executeUpdate();		
		}finally{
			ps.close();
		}
	}

	protected void storeValue(Object value, int rowIndex, int columnIndex) {
		// Column 0 is stored at its own index; other columns are shifted past ROWID.
		if (columnIndex > 0){
			super.storeValue(value, rowIndex, columnIndex + rowIdOffset);
		} else {
			super.storeValue(value, rowIndex, columnIndex);
		}
	}
	
}

package ro.dalvetec.db.catalog;

import java.io.Serializable;

/**
 * A structure that captures the statements applied at one moment in time
 * for a specified tabel name.
 * 
 */
public class SqlStatementSnapshot
     implements SqlStatements, Serializable
{
    /** Table name */
    private String tableName;
    /** Select statement */
    private String selectStatement;
    /** Insert statement */
    private String insertStatement;
    /** Delete statement */
    private String deleteStatement;
    /** Update statement */
    private String updateStatement;


    /**
	 * Creates a static snapshot from the specified statements for
	 * the specified table.
	 * 
	 * @param aStatements SqlStatements object instance.
	 */
	public SqlStatementSnapshot(SqlStatements aStatements) {
		// The statements are read once, here, so later changes to the source object do not show in
		// this snapshot. aStatements must not be null.
		tableName = aStatements.getQualifiedTableName();
		selectStatement = aStatements.getSelectStatement();
		deleteStatement = aStatements.getDeleteStatement();
		insertStatement = aStatements.getInsertStatement();
		updateStatement = aStatements.getUpdateStatement();
	}

	
    /**
	 * Returns qualified table name
	 * 
	 * @return the tableName
	 */
	public String getQualifiedTableName()
    {
        // Returns the name captured at construction; it is not recomputed.
        return tableName;
    }
    
    
    /**
	 * Returns delete SQL statement for row.
	 * 
	 * @return the deleteStatement
	 */
	public String getDeleteStatement()
    {
        return deleteStatement;
    }
    
	
	/**
	 * Returns insert statement for row.
	 * 
	 * @return the insertStatement
	 */
	public String getInsertStatement()
    {
        return insertStatement;
    }
    
	
	/**
	 * Returns select statement for row.
	 * 
	 * @return the selectStatement
	 */
	public String getSelectStatement()
    {
        return selectStatement;
    }
    
	
	/**
	 * Returns update SQL statement for row.
	 * 
	 * @return the updateStatement.
	 */
	public String getUpdateStatement()
    {
        return updateStatement;
    }
}

package ro.dalvetec.db.catalog;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.TableOpener;
import ro.dalvetec.db.actions.ActionProgressListener;
import ro.dalvetec.db.actions.DbAction;
import ro.dalvetec.db.actions.ExportableAction;
import ro.dalvetec.db.actions.LongRunningAction;
import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.db.core.DbSourceInfo;
import ro.dalvetec.db.model.DbNode;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.editor.EditorStatus;
import ro.dalvetec.exml.workspace.internal.access.EditorAccess;
import ro.dalvetec.export.xml.XmlExporter;

/**
 * This class is a representation of a table. It's an abstraction of a table and
 * what can be done with it.
 */
public class TableObject extends DatabaseObjectNode 
		implements SqlStatements, KeyedObject, DbNode
{
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(TableObject.class.getName());
	
	/** Table's catalog */
	private String catalogName;
	
	/** Table's schema */
	private String schemaName;
	
	/** Table's name */
	private String tableName;
	
	/** Table's type */
	private String tableType;

	/** <code>true</code> if the table is checked in a tree. */
	private boolean checked;

	/**
	 * aTableType must not be null, because it is compared with equals below.
	 */
	public TableObject(DbContext aParent, String catalogName, String aSchema, String aTableName, String aTableType)
	{
		super(aParent);
		
		this.catalogName = catalogName;
		this.schemaName = aSchema;
		this.tableName = aTableName;
		this.tableType = aTableType;
		
		// Only the local parameters are replaced with "". The fields keep the null values for the
		// metadata queries.
		if (aSchema == null)
			aSchema = "";
		
		if (catalogName == null)
			catalogName = "";
		
		// The path is the parent's expression, then catalog, schema and table, joined by dots. For
		// example, parent "db", a null catalog, schema "s" and table "t" give "db..s.t".
		StringBuilder xPath = new StringBuilder();
		xPath.append(aParent.getXPathExpression()).append('.');
        xPath.append(catalogName).append('.');		
		xPath.append(aSchema).append('.');
		xPath.append(aTableName);
		setXPathExpression(xPath.toString());

		// The comparison is case sensitive. Any type other than these four gets the system table
		// icon.
		if (aTableType.equals("ALIAS")
				|| aTableType.equals("VIEW")
				|| aTableType.equals("TABLE")
				|| aTableType.equals("SYNONYM"))
			iconId = "dbNormalTableIcon";
		else
			iconId = "dbTableSystemIcon";
	}
	
	/**
	 * Queries the database for the columns in the table related to this table.
	 * 
	 * @param queryColumnInfo
	 *            use of column or column info node
	 * @return List with children of this node. In this case, from abstraction
	 *         point of view, children are columns.
	 * @throws CoreException
     *          The task has been interrupted by the user.
     * @throws SchemaException
     *          Cannot resolve child nodes.
	 */
	public List getInternalList(boolean queryColumnInfo) throws SchemaException, CoreException
	{
		List result = new ArrayList();
		ColumnObject cob = null;
		
		DatabaseMetaData md = null;
		try {
			md = ((JdbcSession)getSession()).getDatabaseMetaData();
		} catch (SQLException e2) {
		    throw new SchemaException(e2, this);
		}
		
		// Without metadata the result is an empty list, not an error.
		if (md != null)
		{
			try {
				// Fetch the complete column list from the database.
				ResultSet rs = md.getColumns(catalogName, schemaName, tableName, null);
				if (rs != null)
				{
					while (rs.next())
					{
						if (getSession().isInterruptedByUser()) {
                            throw new CoreException("User interrupt"); //$NON-NLS-1$
						}
						
						// Get the name of the column
						String columnName = rs.getString(4);
						if (columnName != null) {
							columnName = columnName.trim();
						}
						
						// Get the SQL column type name
						String dataTypeName = DbUtil.resolveColumnType(rs.getInt(5), rs.getString(6));
						
						// Extract the "remarks" field
						String remarks = rs.getString(7);
						
						Object[] columnData = null;
						
						
						
						// The flag only chooses the node class. Both kinds carry the same column
						// data and get this table as parent.
						if (queryColumnInfo)
						{
							cob = new ColumnInfo(getSession(), catalogName, schemaName, getTableName(), columnName, dataTypeName, remarks);
						}
						else
						{
							cob = new ColumnObject(getSession(), catalogName, schemaName, getTableName(), columnName, dataTypeName, remarks);
						}
						cob.setParent(this);
						result.add(cob);
					}
					rs.close();
				}
			} catch (Exception e) {
				// A user interrupt must not start the fallback probe, so it is rethrown first. Any
				// other exception, runtime ones included, falls through to the probe. Columns
				// added before the failure are discarded and the probe rebuilds the list.
				if (e instanceof CoreException) {
                    throw (CoreException)e;
                }
				result.clear();
				
				// Get the column information by preparing a query
				// that returns no rows (select * from tableX where 1=0)
				
				String tableRef = "\""+tableName+"\"";
				if (schemaName != null && schemaName.length() > 0)
				{
					tableRef = "\""+schemaName+"\"."+tableName;
				}
                if (catalogName != null && catalogName.length() > 0)
                {
                    tableRef = "\""+catalogName+"\"."+((schemaName != null && schemaName.length() > 0) ? "\""+schemaName+"\"." : "")+tableName;
                }
				
				// WHERE 1 = 0 returns no rows, so only the statement's result metadata is used.
				// The try block closes the statement.
				try (PreparedStatement pst = md.getConnection().prepareStatement("SELECT * FROM "+tableRef+" WHERE 1 = 0")) {

					if (pst != null)
					{
						ResultSetMetaData resmd = pst.getMetaData();
						if (resmd != null)
						{
							// Get columns names and store these in the table columns node
							for (int colIdx = 1; colIdx <= resmd.getColumnCount(); colIdx++)
							{
								if (getSession().isInterruptedByUser()) {
									throw new CoreException("User interrupt"); //$NON-NLS-1$
								}
								
								// Get the name of the column
								String columnName = resmd.getColumnName(colIdx);
								// Get the SQL column type name
								String dataTypeName = DbUtil.resolveColumnType(resmd.getColumnType(colIdx),resmd.getColumnTypeName(colIdx));
								Object[] columnData = null;
								
								// The probe gives no remarks, so null is passed.
								if (queryColumnInfo)
									cob = new ColumnInfo(getSession(), catalogName,  schemaName, tableName, columnName, dataTypeName, null);
								else
									cob = new ColumnObject(getSession(), catalogName,  schemaName, tableName, columnName, dataTypeName, null);
								cob.setParent(this);
								result.add(cob);
							}
						}
					} 
				}catch (SQLException e1) {
					// The probe's SQLException is the one reported. The exception that caused the
					// fallback is not kept.
					throw new SchemaException(e1, this);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * @return The table's name
	 */
	public String getTableName()
	{
		return tableName;
	}
	
	/**
	 * @return The table type
	 */
	public String getTableType()
	{
		return tableType;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return getTableName() + " (" + getTableType() + ")";
	}
	
	/**
	 * @see ro.dalvetec.db.catalog.AbstractDbNode#getName()
	 */
	public String getName()
	{
		return getTableName();
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		boolean result = false;
		if (obj instanceof TableObject)
		{
			TableObject other = (TableObject)obj;
			// Catalog and schema fields are not compared. hashCode uses the same name and type, so
			// it stays consistent with this method.
			result = Equaler.verifyEquals(tableName,other.tableName) &&
						Equaler.verifyEquals(tableType,other.tableType) &&
						Equaler.verifyEquals(getParent(),other.getParent());
		}
		return result;
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// The hash is the sum of the name and type hashes. A null part adds nothing.
		int result = 1;
        if (tableName != null) {
        	result += tableName.hashCode();
        }
        if (tableType != null) {
           	result += tableType.hashCode();
        }
		return result;
	}
	
	/**
	 * @see ro.dalvetec.db.model.DbNode#isChecked()
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * @see ro.dalvetec.db.model.DbNode#setChecked(boolean)
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * @return The catalog name
	 */
	public String getCatalogName() {
		return catalogName;
	}
	
	/**
	 * @return The schema name
	 */
	public String getSchemaName() {
		return schemaName;
	}
	
	/**
	 * Builds a select statement for a table and returns it.
	 * This method uses some methods that can be redefined by the
	 * descendants to more correctly build the select statements for various
	 * vendors.
	 * 
	 * @param selectAll
	 *            True for SELECT *, False for SELECT col1, col2, etc. 
	 * @param bodyOnly
	 *            Not used by this implementation.
	 * @return The query string
	 */
	public String buildSelectQuery(boolean selectAll, boolean bodyOnly)
	{
		// bodyOnly is ignored here. selectAll false lists the columns, or falls back to "*" on
		// failure.
		return "SELECT " + (selectAll ? "*" : buildColumnList()) + " FROM " + getQualifiedTableName(); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Returns a list of columns from a sub-tree: <br>
	 * <tt>col1</tt>, <tt>col2</tt>, <tt>col3</tt>
	 * @return The list of columns from a sub-tree
	 */
	protected String buildColumnList()
	{
		// On failure "*" is appended to whatever was already built. A failure before the first
		// column therefore yields just "*".
		StringBuilder result = new StringBuilder("");
		try
		{
			if (children == null)
			{
				// This fills the shared children cache synchronously without changing
				// currentState.
				children = getInternalList(false);
			}
			if (children != null && children.size() > 0)
			{
				Iterator iter = children.iterator();
				DatabaseMetaData md = ((JdbcSession) getSession()).getDatabaseMetaData();
                boolean first = true;
                int colCount = 1;
				while (iter.hasNext())
				{
                    Object obj = iter.next();
                    // Children that are not columns are skipped. colCount counts only columns and
                    // starts at 1.
                    if (obj instanceof ColumnObject)
                    {
                        if (!first)
                        {
                            result.append(",");
                        }
                        // Get the name of the column
                        ColumnObject columnObject = (ColumnObject)obj;
                        result.append(quoteColumnName(columnObject, colCount, md));
                        first = false;
                        colCount++;
                    }
				}
			}
		} catch (Exception e)
		{
			if (logger.isDebugEnabled()) {
				logger.debug(e.getMessage(), e);
			}
			result.append("*");
		}
		return result.toString();
	}

    /**
     * @param columnObject The db column object.
     * @param colCount The column index.
     * @param md The database meta data instance.
     * @return The driver specific column name for query.
	 */
    protected String quoteColumnName(
            final ColumnObject columnObject, 
            final int colCount,
            DatabaseMetaData md) throws SQLException {
        // The base version ignores colCount. Subclasses may use the position or the metadata to
        // quote differently.
        return DbUtil.quoteIdentifier(columnObject.getColumnName(), md);
    }
    
	/**
	 * @see ro.dalvetec.db.catalog.AbstractDbNode#getAction(java.lang.Class)
	 */
	public DbAction getAction(Class actionClass)
	{
	    DbAction result = null;
		if (LongRunningAction.class.equals(actionClass)) {
			result = new EditTableAction();		    
		} else if (ExportableAction.class.equals(actionClass)) {
			// In restricted mode no export action is offered, and the caller gets null.
			if (EditorSettings.isRestrictedMode()) {
				// Export to XML is not available in this mode
				result = null;
			} else {
				result = new ExportXmlAction();
			}
		} else {
		    result = super.getAction(actionClass);
		}
		
		return result;
	}
	
	/**
	 * Returns the position of primary keys from the column list 
	 * that is a list of {@link Integer} objects<br>
	 * 
	 * Returns <i>null</i> if there is no primary key defined
	 * @return list
	 */
	public List<Integer> getPrimaryKeyPositions() {
		// Null means no primary key is known. Subclasses return the positions.
		return null;
	}
	
	/**
	 * @see ro.dalvetec.db.nodes.SqlStatements#getDeleteStatement()
	 */
	public String getDeleteStatement() {
		return "DELETE FROM " + getQualifiedTableName();
	}
	
	/**
	 * @see ro.dalvetec.db.nodes.SqlStatements#getInsertStatement()
	 */
	public String getInsertStatement() {
		StringBuilder sb = new StringBuilder("INSERT INTO ").append(getQualifiedTableName());
		sb.append(" (").append(buildColumnList()).append(") VALUES (");
		try {
			// Any failure here is ignored, and the statement built so far is returned.
			if (children == null) {
				children = getInternalList(false);
			}
			for (int i = 0; i < children.size() - 1; i++) {
				sb.append(", ");
			}
		} catch(Exception e){
			//ignore exception an return part of expression
		}
		sb.append(')');
		
		return sb.toString();
	}
	
	/**
	 * @see ro.dalvetec.db.nodes.SqlStatements#getSelectStatement()
	 */
	public String getSelectStatement() {
		return buildSelectQuery(false, false);
	}
	
	/**
	 * @see ro.dalvetec.db.nodes.SqlStatements#getUpdateStatement()
	 */
	public String getUpdateStatement() {
		StringBuilder sb = new StringBuilder("UPDATE ").append(getQualifiedTableName());
		sb.append(" SET ");
		try {
			// As in getInsertStatement, a failure returns the statement built so far.
			if (children == null)
			{
				children = getInternalList(false);
			}
			if (children != null && children.size() > 0)
			{
				Iterator iter = children.iterator();
				DatabaseMetaData md = ((JdbcSession) getSession()).getDatabaseMetaData();
				boolean first = true;
				while (iter.hasNext())
				{
					Object obj = iter.next();
					if (obj instanceof ColumnObject) {
						if (!first) {
							sb.append(", ");
						}
						sb.append(DbUtil.quoteIdentifier(((ColumnObject)obj).getColumnName(), md));
						sb.append('=');
						first = false;
					}
				}
			}
		} catch(Exception e){
			//ignore exception an return part of expression
		}
		
		return sb.toString();
	}
    
    /**
     * Gets the qualified table name of this table.
     * 
     * @return the qualified name
     */
    public String getQualifiedTableName()
    {
        // These defaults apply when the metadata cannot be read: no catalog, no schema, catalog
        // first, "." as separator.
        boolean catalogsSuported = false;
        boolean schemasSuported = false;
        boolean catalogAtStart = true;
        String quote = "";
        String catalogSeparator = ".";
        
        try {
			// The values are read in order. If one call throws, the values already read are kept
			// and the rest stay at their defaults.
			DatabaseMetaData md = ((JdbcSession)getSession()).getDatabaseMetaData();
            catalogsSuported = md.supportsCatalogsInDataManipulation();
            schemasSuported = md.supportsSchemasInDataManipulation();
			catalogSeparator = md.getCatalogSeparator();
            catalogAtStart = md.isCatalogAtStart();
            
            // JDBC reports a single space when identifier quoting is not supported.
            if (! md.getIdentifierQuoteString().equals(" ")) { 
                quote = md.getIdentifierQuoteString();
            }
		} catch (Exception e) {
			// can't get qualified identifiers supported
		}
		
		//the default quote character is "`"
        if ("".equals(quote)) {
            quote = "`";
        }
        
        // The builder reads the schema and catalog names from the parent nodes, so this table must
        // sit under a schema node under a catalog node.
        return QualifiedNameBuilder.buildQualifiedName(
                this, catalogsSuported, schemasSuported, catalogAtStart, quote, catalogSeparator);
    }
	
	/**                                                                                              
	 * The DbAction which opens a table in editor                                                 
	 */                                                                                              
	private class EditTableAction implements LongRunningAction, ActionProgressListener
	{
        /**
         * 0 means success and 2 means failure. Nothing resets it, so after one failure this action
         * instance keeps reporting failure.
         */
        int status = 0;
        /**
         * The presenter is taken from the session when the action is created.
         */
        DbSourceInfo messagePresenter = getSession().getDBMessagePresenter();
        
		private TableOpener tableOpener;
		public int getPriority()
		{
			return 4; 
		}
		
		public String getLabel()
		{
			return messages.getString("Edit");
		}
		public String getId()
		{
			return "Edit";
		}
		public String getShortcut()
		{
			return null;
		}
		public boolean execute()
		{
			// setTableOpener must be called before execute.
			return tableOpener.openTable(TableObject.this);
		}
		public void setTableOpener(TableOpener tblOpener)
		{
			this.tableOpener = tblOpener;
		}
        /**
         * @see ro.dalvetec.db.actions.ActionProgressListener#started()
         */
        public void started() {
            messagePresenter.showMessage(                                                                           
                    new EditorStatus(                                                                               
                        messages.getString("Opening") + " " + tableName + " ...",  
                        false, 
                        1));      
        }

        /**
         * @see ro.dalvetec.db.actions.ActionProgressListener#finished(boolean)
         */
        public void finished(boolean ok) {
    		// Error couldn't open the table
            if (!ok)                                                              
            	status = 2;                                             
                                                                                                 
            messagePresenter.showMessage(                                                                  
                new EditorStatus(                                                         
                messages.getString("Open") + " " + tableName + " - " +                                      
                    ((status == 0) ? messages.getString("Successfull") : messages.getString("Failed")),                            
                    false, 
                    status));          
        }
	}
    
	
	/**
	 * The DbAction which exports a ResultSet to XML                                                 
	 */                                                                                              
	private class ExportXmlAction implements ExportableAction
	{
		private EditorAccess editor;
		
		public int getPriority()
		{
			return 3;
		}
		public String getLabel()
		{
			return messages.getString("Export_to_XML") + "...";
		}
		public String getId()
		{
			return "Export_to_XML";
		}
		public String getShortcut()
		{
			return null;
		}
		public boolean execute()
		{
			// The export runs on the calling thread. The editor is whatever setEditor last stored,
			// and null if it was never called.
			new XmlExporter(TableObject.this, (JdbcSession)getSession(), editor).run();
			return true;
		}
		public void setEditor(EditorAccess editor)
		{
			this.editor = editor;
		}
	}
}

package ro.dalvetec.db.catalog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.db.core.CoreException;

/**
 * Abstraction for a database catalog node,
 */
public class CatalogNode extends DatabaseObjectNode
{
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(CatalogNode.class.getName());
    
    /** The catalog name */
    protected String catalogName = null;

    /**
	 * Creates a catalog representation.
	 * 
	 * @param aParent Reference to database node
	 * @param catalogName Catalog name.
	 */
	public CatalogNode(JdbcSession aParent, String catalogName) {
		
		super(aParent);
        this.catalogName = catalogName;
        // The expression is the session's expression, a dot, then the catalog name. For example,
        // session "db" and catalog "c1" give "db.c1". A null catalog is appended as the text
        // "null".
        setXPathExpression(getSession().getXPathExpression()+"."+catalogName);
		
		iconId = "dbCatalogIcon";
	}
    
    /**
     * @see ro.dalvetec.db.catalog.AbstractDbNode#getInternalList(boolean)
     */
	@Override
    public List getInternalList(boolean queryColumns) throws SchemaException, CoreException {
		List result = new ArrayList();
		
        // Fetch the schemas used by the tables and the supplementary ones
        try {
            if (((JdbcSession)getSession()).getDatabaseMetaData() == null) {
                throw new SQLException("Connection with the database is lost.");
            }
            
        	List tableSchemaList = fetchTableSchemas();
            
            if (logger.isDebugEnabled()) {
                logger.debug( "The schemas used by tables are: " + tableSchemaList);
            }
            
            // Schemas that hold tables come first, and schemas reported only by the database
            // follow. The order may change later when AbstractDbNode sorts the children.
            tableSchemaList = addSupplementarySchemas(tableSchemaList);
            
            for (Iterator iterator = tableSchemaList.iterator(); iterator.hasNext();) {
            	String schemaName = (String) iterator.next();
				SchemaObject schemaNode = createSchemaNode(getSession(), schemaName);
				schemaNode.setParent(this);
				result.add(schemaNode);
			}
        } catch (SQLException ex) {
            // Only SQL errors are wrapped here. A CoreException from a user interrupt passes
            // through unchanged.
            throw new SchemaException(ex, this);
        }
		return result;
	}

    /**
     * Add some supplementary schemas.
     * <p>
     * The schemas reported by the database that are not used by any table
     * are added to the given ones.
     * </p>
     * @param tableSchemaList List of schemas to add supplementary schemas.
     * @return List of distinct found schemas. Cannot be <code>null</code>.
     */
    protected List addSupplementarySchemas(List tableSchemaList) {
        List result = new ArrayList();
        result.addAll(tableSchemaList);
        try {
            // Any failure in this block, including missing metadata, is only logged at debug
            // level, and the schemas that hold tables are still returned.
            ResultSet schemaRS = ((JdbcSession)getSession()).getDatabaseMetaData().getSchemas();
            if (schemaRS != null) {
                while (schemaRS.next()) {
                    String schemaName = schemaRS.getString("TABLE_SCHEM");
                    // Membership is checked against the input list only, so a name that getSchemas
                    // reports more than once is added each time.
                    if (!tableSchemaList.contains(schemaName)) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Added suplimentary schema " + schemaName);
                        }
                        result.add(schemaName);
                    }
                }
                schemaRS.close();
            }
        } catch (Throwable t) {
            if (logger.isDebugEnabled()) {
                logger.debug("Could not add specific database schemas due " + t.getMessage()); //$NON-NLS-1$
            }
        }
        return result;
    }
	
	/**
	 * Executes a query to fetch related schemas for tables.

	 * @return List of schemas
	 * @throws SQLException Database error.
	 * @throws CoreException The task has been interrupted by the user.
	 */
    private List fetchTableSchemas() throws SQLException, CoreException {
        List tChildren = new ArrayList();
        
        // The map works as a set, with the same name as key and value. Each schema appears once
        // however many tables use it, and a null schema becomes a single null entry.
        HashMap schemaMap = new HashMap();
        
        ResultSet contentsRS = ((JdbcSession)getSession()).getDatabaseMetaData().
                getTables(catalogName, null, null, null);
        
        if (contentsRS != null) {
            while (contentsRS.next()) {
                // The interrupt is checked for every row, so a long table listing can be abandoned
                // part way.
                if (getSession().isInterruptedByUser()) {
                    throw new CoreException("User interrupt"); //$NON-NLS-1$
                }
                
                // Column 2 of the getTables result is the schema name.
                String schema =  contentsRS.getString(2);
                schemaMap.put(schema, schema);
            }
            contentsRS.close();
        }
        
        // Extract the actual schemas from the values of the map
        if(schemaMap.values() != null){
            for (Iterator iterator = schemaMap.values().iterator(); iterator.hasNext();) {
                String schema = (String) iterator.next();
                // Trimming happens after duplicates are removed, so names that differ only in
                // surrounding spaces stay separate. A null name is kept as a null entry.
                if (schema!= null) {
                    schema = schema.trim();
                }
                tChildren.add(schema);
            }
        }
        
        return tChildren;
    }

    /**
	 * Creates the node to represent a Schema.
	 * 
	 * @param aDbCtx Context for database connection.
	 * @param schemaName Name of the schema.
	 * @return A Schema tree node
	 */
	protected SchemaObject createSchemaNode(DbContext aDbCtx, String schemaName) {
		return new SchemaObject(getSession(), catalogName, schemaName);
	}

    /**
     * Gets the associated catalog name
     * @return The catalog name, empty if there is none.
     */
    public String getCatalogName() {
    	// A null catalog is reported as an empty string, which keeps toString, getName and
    	// hashCode from failing.
    	return (catalogName == null) ? "" : catalogName; //$NON-NLS-1$
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return getCatalogName();
    }
    
    /**
     * @see ro.dalvetec.db.catalog.AbstractDbNode#getName()
     */
    public String getName() {
        return getCatalogName();
    }
    
    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof CatalogNode) {
            CatalogNode other = (CatalogNode)obj;
            // Equality also needs the same parent, while hashCode uses only the name. Equal nodes
            // therefore still share a hash code.
            result = Equaler.verifyEquals(catalogName, other.catalogName) &&
            	Equaler.verifyEquals(getParent(), other.getParent());
        }
        return result;
    }
    
    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return getCatalogName().hashCode();
    }    
}

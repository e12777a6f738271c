package ro.dalvetec.db.nxd.sqlserver;

import java.util.List;

import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.db.catalog.SchemaException;
import ro.dalvetec.db.nodes.SchemaNode;
import ro.dalvetec.db.nodes.Session;

/**
 * Container node for db objects to be grouped by a catalog or schema.
 */
public class SchemaContainerNode extends SchemaNode 
{
	
  /**
   * Create a schema container node.
   * 
   * @param i The session.
   * @param db The catalog name.
   * @param s The schema name.
   */
  public SchemaContainerNode(Session i, String db, String s) 
  {
    super(i, db, s);
  }
  
  /**
   * @see ro.dalvetec.db.nodes.SchemaNode#getInternalList(boolean)
   */
  @Override
  public List getInternalList(boolean includeSchemas) throws SchemaException, CoreException
  {
    // The repository node is only added to the normal listing, not when the schemas themselves are
    // being listed.
    List list = super.getInternalList(includeSchemas);
    if (!includeSchemas)
    {
      // Schemas whose name starts with "sys" get no repository node; this prefix test also
      // excludes user schemas that happen to begin with "sys".
      if (!schemaName.startsWith("sys"))
      {
        XmlSchemasRepository schemas = new XmlSchemasRepository(getSession(), catalogName, schemaName);
        schemas.setParent(this);
        // Placed at index 0 so it appears first, matching its sort order of -1.
        list.add(0, schemas);
      }
    }
    return list;
  }
  
}

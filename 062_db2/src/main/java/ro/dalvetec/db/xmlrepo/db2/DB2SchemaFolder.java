package ro.dalvetec.db.xmlrepo.db2;

import java.util.List;

import ro.dalvetec.db.core.DBCoreException;
import ro.dalvetec.db.nodes.DBException;
import ro.dalvetec.db.nodes.ParentNode;
import ro.dalvetec.db.nodes.SchemaNode;

/**
 * Catalog (Schema) folder.
 */
public class DB2SchemaFolder extends SchemaNode {

  /**
   * @param db         Parent
   * @param catalog    the catalog this schema belongs to.
   * @param schemaName Schema name.
   */
  public DB2SchemaFolder(ParentNode db, String catalog, String schemaName) {
    super(db, catalog, schemaName);
  }

  
  /**
   * @see ro.dalvetec.db.nodes.SchemaNode#getInternalList(boolean)
   */
  public List getInternalList(boolean viewsOnly)
    throws DBException, DBCoreException {
    List l = super.getInternalList(viewsOnly);
    if (!viewsOnly) {
      // These system schemas (folders) should not be displayed.
      if (     !schemaName.startsWith("SYS") 
            && !schemaName.equals("NULLID")
            && !schemaName.equals("SQLJ")) {
        DB2XmlRepository xmlRepro = new DB2XmlRepository(getSession(), schemaName);
        xmlRepro.setParent(this);
        // Placed first so the repository is shown before the schema's tables.
        l.add(0, xmlRepro);
      }
    }
    return l;
  }
}

package ro.dalvetec.db.nxd.db2;

import java.util.List;

import ro.dalvetec.db.messages.DBException;
import ro.dalvetec.db.nodes.DBNode;
import ro.dalvetec.db.nodes.DBTreeException;
import ro.dalvetec.db.nodes.SchemaNode;

/**
 * The list of schemas for DB2.<br>
 */

public class DB2SchemaList extends SchemaNode {

  /**
   * Create a new schema list.
   * @param parent The parent.
   * @param schemaName The schema name.
   * @param user The user.
   */
  public DB2SchemaList(DBNode parent,
          String schemaName,
          String user) {
    super(parent, schemaName, user);
  }

  /**
   * For visible listings, the XML schemas repository node is put first in each non-system schema;
   * schemas starting with SYS, and NULLID and SQLJ, get none.
   */
  @Override
  public List getInternalList(boolean includeHidden) throws DBTreeException, DBException{
    List schemas = super.getInternalList(includeHidden);
    if (!includeHidden) {
      if (!schemaName.startsWith("SYS") &&
              !schemaName.equals("NULLID") &&
              !schemaName.equals("SQLJ")) {
        XmlSchemasRepository repo = new XmlSchemasRepository(getSession(),
                schemaName);
        repo.setParent(this);
        // Index 0 keeps the repository ahead of the ordinary children returned by the superclass.
        schemas.add(0, repo);
      }
    }
    return schemas;
  }

}

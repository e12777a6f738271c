package ro.dalvetec.db.nxd.sqlserver;

import java.util.List;

import ro.dalvetec.db.nodes.CatalogNode;
import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.nodes.SchemaNode;
import ro.dalvetec.db.nodes.Session;

/**
 * Schema list, i.e. a catalog.
 */
public class SchemaListNode extends CatalogNode {

  /**
   * Create a schema list.
   * 
   * @param owner The owner object.
   * @param catalog The catalog name.
   */
  public SchemaListNode(JdbcSession owner, String catalog) {
    super(owner, catalog);
  }

  /**
   * Create a schema container node.
   * 
   * @param container The session.
   * @param schema The schema name.
   */
  protected SchemaNode createSchemaNode(Session container, String schema) {
	  // Uses the session and catalog of this list instead of the container passed in, so every
	  // schema gets the SQL Server container node and, through it, its XML schema repository.
	  SchemaContainerNode node = new SchemaContainerNode(getSession(), getCatalog(), schema);
    node.setParent(this);
    return node;
  }

  /**
   * Filter schema list. Do nothing.
   *
   * @param schemas The schema list.
   * @return The filtered list.
   */
  protected List filterList(List schemas) {
    // All schemas are kept, including system ones; SchemaContainerNode skips the repository for
    // schemas whose names start with "sys".
    return schemas;
  }

}

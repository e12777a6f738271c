package ro.dalvetec.db.nodes;

import ro.dalvetec.db.catalog.SchemaObject;

/**
 * A schema of a catalog in the tree of a data source whose kind adds nodes of its own to it (the
 * XML schemas of the schema, for example); its children are its tables, then those nodes.
 */
public class SchemaNode extends SchemaObject {

  /**
   * Constructor.
   *
   * @param session The session.
   * @param catalog The catalog name, may be <code>null</code>.
   * @param schema The schema name, may be <code>null</code>.
   */
  public SchemaNode(Session session, String catalog, String schema) {
    super(session, catalog, schema);
  }

  /**
   * @see ro.dalvetec.db.catalog.DatabaseObjectNode#getSession()
   */
  @Override
  public Session getSession() {
    return (Session) super.getSession();
  }
}

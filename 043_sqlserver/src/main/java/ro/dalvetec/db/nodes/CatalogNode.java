package ro.dalvetec.db.nodes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ro.dalvetec.db.catalog.DbContext;
import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.catalog.SchemaObject;

/**
 * A catalog in the tree of a data source whose kind makes schema nodes of its own. The schemas
 * listed are filtered: by default the system schemas of the database are left out.
 */
public class CatalogNode extends ro.dalvetec.db.catalog.CatalogNode {

  /**
   * Constructor.
   *
   * @param owner The session.
   * @param catalog The catalog name, may be <code>null</code>.
   */
  public CatalogNode(JdbcSession owner, String catalog) {
    super(owner, catalog);
  }

  /**
   * @see ro.dalvetec.db.catalog.DatabaseObjectNode#getSession()
   */
  @Override
  public Session getSession() {
    return (Session) super.getSession();
  }

  /**
   * @return The catalog name, <code>null</code> when the database has no catalogs.
   */
  public String getCatalog() {
    return catalogName;
  }

  /**
   * @see ro.dalvetec.db.catalog.CatalogNode#createSchemaNode(ro.dalvetec.db.catalog.DbContext, java.lang.String)
   */
  @Override
  protected SchemaObject createSchemaNode(DbContext aDbCtx, String schemaName) {
    return createSchemaNode((Session) aDbCtx, schemaName);
  }

  /**
   * Creates the node of a schema of the catalog.
   *
   * @param container The session.
   * @param schema The schema name.
   * @return The node.
   */
  protected SchemaNode createSchemaNode(Session container, String schema) {
    return new SchemaNode(container, catalogName, schema);
  }

  /**
   * @see ro.dalvetec.db.catalog.CatalogNode#addSupplementarySchemas(java.util.List)
   */
  @Override
  protected List addSupplementarySchemas(List tableSchemaList) {
    return filterList(super.addSupplementarySchemas(tableSchemaList));
  }

  /**
   * Filters the schemas of the catalog: the system schemas (<code>INFORMATION_SCHEMA</code> and
   * those whose name starts with <code>SYS</code>) are left out.
   *
   * @param schemas The schema names.
   * @return The schema names shown.
   */
  protected List filterList(List schemas) {
    List<Object> result = new ArrayList<>();
    for (Object schema : schemas) {
      String name = schema == null ? "" : schema.toString().toUpperCase(Locale.ENGLISH);
      if (!"INFORMATION_SCHEMA".equals(name) && !name.startsWith("SYS")) {
        result.add(schema);
      }
    }
    return result;
  }
}

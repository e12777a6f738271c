package ro.dalvetec.db;

/**
 * The table whose rows a result set updates.
 */
public class UpdateKey {

  /** The catalog, may be <code>null</code>. */
  private final String catalog;

  /** The schema, may be <code>null</code>. */
  private final String schema;

  /** The table. */
  private final String table;

  /**
   * Constructor.
   *
   * @param catalog The catalog, may be <code>null</code>.
   * @param schema The schema, may be <code>null</code>.
   * @param table The table.
   */
  public UpdateKey(String catalog, String schema, String table) {
    this.catalog = catalog;
    this.schema = schema;
    this.table = table;
  }

  /**
   * @return The catalog, may be <code>null</code>.
   */
  public String getCatalog() {
    return catalog;
  }

  /**
   * @return The schema, may be <code>null</code>.
   */
  public String getSchema() {
    return schema;
  }

  /**
   * @return The table.
   */
  public String getTable() {
    return table;
  }
}

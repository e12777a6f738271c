package ro.dalvetec.db;

import java.util.Objects;

/**
 * The key of a column in the saved state of a database tree: its schema and its name.
 */
public final class NodeKey {

  /** The schema name. */
  private final String schemaName;

  /** The column name. */
  private final String columnName;

  /**
   * Constructor.
   *
   * @param schemaName The schema name.
   * @param columnName The column name.
   */
  public NodeKey(String schemaName, String columnName) {
    this.schemaName = schemaName;
    this.columnName = columnName;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof NodeKey && Objects.equals(schemaName, ((NodeKey) obj).schemaName)
        && Objects.equals(columnName, ((NodeKey) obj).columnName);
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return Objects.hash(schemaName, columnName);
  }

  /**
   * @return The key as text: schema and column, dot separated.
   */
  @Override
  public String toString() {
    return schemaName + "." + columnName;
  }
}

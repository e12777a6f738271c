package ro.dalvetec.db.catalog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.db.DBTableFilters;
import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.exml.options.Options;

/**
 * A schema of a catalog: its children are the tables of the types that the table filters of the
 * options show.
 */
public class SchemaObject extends DatabaseObjectNode {

  /** The catalog name, may be <code>null</code>. */
  protected final String catalogName;

  /** The schema name, may be <code>null</code>. */
  protected final String schemaName;

  /**
   * Constructor.
   *
   * @param session The session.
   * @param catalogName The catalog name, may be <code>null</code>.
   * @param schemaName The schema name, may be <code>null</code>.
   */
  public SchemaObject(DbContext session, String catalogName, String schemaName) {
    super(session);
    this.catalogName = catalogName;
    this.schemaName = schemaName;
    setXPathExpression(session.getXPathExpression() + "." + (catalogName == null ? "" : catalogName)
        + "." + getName());
    iconId = "dbSchemaIcon";
  }

  /**
   * @see ro.dalvetec.db.catalog.AbstractDbNode#getInternalList(boolean)
   */
  @Override
  public List getInternalList(boolean queryColumns) throws SchemaException, CoreException {
    List<TableObject> result = new ArrayList<>();
    Object filters = Options.getInstance().getObjectProperty("db.table.filters");
    String[] types = filters instanceof DBTableFilters ? ((DBTableFilters) filters).getFilters() : null;
    try (ResultSet rs = ((JdbcSession) getSession()).getDatabaseMetaData().getTables(
        catalogName, schemaName, null, types)) {
      while (rs.next()) {
        if (getSession().isInterruptedByUser()) {
          throw new CoreException("User interrupt");
        }
        String type = rs.getString("TABLE_TYPE");
        TableObject table = new TableObject(getSession(), catalogName, schemaName, rs.getString("TABLE_NAME"),
            type == null ? "TABLE" : type);
        table.setParent(this);
        result.add(table);
      }
    } catch (SQLException e) {
      throw new SchemaException(e, this);
    }
    return result;
  }

  /**
   * @return The schema name, empty if there is none.
   */
  public String getSchemaName() {
    return schemaName == null ? "" : schemaName;
  }

  /**
   * @see ro.dalvetec.db.core.DbObject#getName()
   */
  @Override
  public String getName() {
    return getSchemaName();
  }

  /**
   * @see ro.dalvetec.db.catalog.AbstractDbNode#toString()
   */
  @Override
  public String toString() {
    return getName();
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof SchemaObject
        && Equaler.verifyEquals(schemaName, ((SchemaObject) obj).schemaName)
        && Equaler.verifyEquals(getParent(), ((SchemaObject) obj).getParent());
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return getName().hashCode();
  }
}

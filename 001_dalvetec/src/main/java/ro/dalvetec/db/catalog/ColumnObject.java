package ro.dalvetec.db.catalog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import ro.dalvetec.basic.util.Equaler;

/**
 * A column of a table; it has no children.
 */
public class ColumnObject extends DatabaseObjectNode {

  /** The column name. */
  private final String columnName;

  /** The SQL type name of the column. */
  private final String dataTypeName;

  /** The remarks of the column, may be <code>null</code>. */
  private final String remarks;

  /**
   * Constructor.
   *
   * @param session The session.
   * @param catalogName The catalog name, may be <code>null</code>.
   * @param schemaName The schema name, may be <code>null</code>.
   * @param tableName The table name.
   * @param columnName The column name.
   * @param dataTypeName The SQL type name of the column.
   * @param remarks The remarks of the column, may be <code>null</code>.
   */
  public ColumnObject(DbContext session, String catalogName, String schemaName, String tableName,
      String columnName, String dataTypeName, String remarks) {
    super(session);
    this.columnName = columnName;
    this.dataTypeName = dataTypeName;
    this.remarks = remarks;
    setXPathExpression(session.getXPathExpression() + "." + (catalogName == null ? "" : catalogName)
        + "." + (schemaName == null ? "" : schemaName) + "." + tableName + "." + columnName);
    iconId = "dbColumnIcon";
  }

  /**
   * @return The column name.
   */
  public String getColumnName() {
    return columnName;
  }

  /**
   * @return The SQL type name of the column.
   */
  public String getDataTypeName() {
    return dataTypeName;
  }

  /**
   * @see ro.dalvetec.db.core.DbObject#getName()
   */
  @Override
  public String getName() {
    return columnName;
  }

  /**
   * @see ro.dalvetec.db.catalog.AbstractDbNode#allowsChildren()
   */
  @Override
  public boolean allowsChildren() {
    return false;
  }

  /**
   * @see ro.dalvetec.db.catalog.AbstractDbNode#getInternalList(boolean)
   */
  @Override
  public List getInternalList(boolean queryColumns) {
    return Collections.EMPTY_LIST;
  }

  /**
   * @see ro.dalvetec.db.catalog.DatabaseObjectNode#getProperties()
   */
  @Override
  public Map getProperties() {
    Map properties = super.getProperties();
    properties.put("Type", dataTypeName);
    if (remarks != null) {
      properties.put("Remarks", remarks);
    }
    return properties;
  }

  /**
   * @see ro.dalvetec.db.catalog.AbstractDbNode#toString()
   */
  @Override
  public String toString() {
    return columnName + " [" + dataTypeName + "]";
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof ColumnObject
        && Equaler.verifyEquals(columnName, ((ColumnObject) obj).columnName)
        && Equaler.verifyEquals(getParent(), ((ColumnObject) obj).getParent());
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return columnName == null ? 0 : columnName.hashCode();
  }
}

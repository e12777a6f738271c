package ro.dalvetec.db.catalog;

/**
 * A column of a table as a schema generator sees it: whether it is chosen and shown.
 */
public class ColumnInfo extends ColumnObject {

  /** <code>true</code> if the column is chosen. */
  private boolean selected = true;

  /** <code>true</code> if the column is shown. */
  private boolean visible = true;

  /**
   * @see ColumnObject#ColumnObject(DbContext, String, String, String, String, String, String)
   */
  public ColumnInfo(DbContext session, String catalogName, String schemaName, String tableName,
      String columnName, String dataTypeName, String remarks) {
    super(session, catalogName, schemaName, tableName, columnName, dataTypeName, remarks);
  }

  /**
   * @return <code>true</code> if the column is chosen.
   */
  public boolean isSelected() {
    return selected;
  }

  /**
   * @return <code>true</code> if the column is shown.
   */
  public boolean isVisible() {
    return visible;
  }
}

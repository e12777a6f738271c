package ro.dalvetec.db.xmlschema.oracle;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.db.DBUtil;
import ro.dalvetec.db.model.ColumnInfo;
import ro.dalvetec.db.model.ContainerNode;
import ro.dalvetec.db.model.TableNode;

/**
 * Oracle table node.
 */
public class OracleTableModel extends TableNode {

  /**
   * The list of columns that are containing XML data.
   * They need to be rewritten.
   */
  private List<Integer> xmlColumnIndexes = new ArrayList<>(1);
  /**
   * Row ID column should be returned.
   */
  private boolean rowIdEnabled = true;
  /**
   * Return the content of XML columns.
   * The xml data will be returned as CLOB.
   */
  private boolean xmlRewriteEnabled = true;

  /**
   * Constructor.
   *
   * @param parent      The parent object.
   * @param tableName   The table name.
   * @param schemaName  The schema name
   * @param description Description of the object.
   * @param tableType   Original table type.
   */
  public OracleTableModel(ContainerNode parent, String tableName,
      String schemaName, String description, String tableType) {
    super(parent, tableName, schemaName, description, tableType);
  }

  /**
   * Get the regular select statement that can be used to read the data.
   *
   * @param extraForeignKeyOn Do not add new columns in the original statement.
   * @param always Return the select statement without ROWID.
   * @return The select statement.
   */
  @Override
  public String getSelectStatement(boolean extraForeignKeyOn, boolean always) {
    // When always is true, extraForeignKeyOn is ignored and the select is built without ROWID.
    if (always) {
      // Select without ROWID.
      return getSelectWithoutRowId();
    } else {
      // Clear the list of XML column indexes.
      xmlColumnIndexes.clear();

      String select = super.getSelectStatement(extraForeignKeyOn, false);
      if (xmlRewriteEnabled && xmlColumnIndexes.size() > 0) {
        // The select was rewritten, using an alias with 'X' name.
        select += " x";
      }
      return select;
    }
  }

  /**
   * Get the select statement without ROWID. This is needed
   * when the table is using a column having ROWID name.
   *
   * @return The select without ROWID.
   */
  public String getSelectWithoutRowId() {
    // Disable rowId only for this statement.
    rowIdEnabled = false;
    String result = getSelectStatement(false, false);
    rowIdEnabled = true;
    return result;
  }

  /**
   * Get the selected columns, prefixed by ROWID when it is enabled.
   *
   * @return The selected columns.
   */
  @Override
  protected String getSelectColumns() {

    String mySelectStatementString = super.getSelectColumns();

    // ROWID is always the first selected column when enabled, which shifts every other column one
    // position to the right.
    return rowIdEnabled ?
        "ROWID," + mySelectStatementString: mySelectStatementString;
  }

  /**
   * Get the expression that selects the given column.
   */
  protected String getColumnExpression(ColumnInfo columnData, int columnIndex,
      DatabaseMetaData metaData) throws SQLException{
    String prefix = "";
    String suffix = "";
    if (xmlRewriteEnabled) {
      // XML columns are read through x.<column>.getClobVal(); their positions are recorded for
      // later CLOB handling.
      if ("XML".equals(columnData.getTypeName()) || "XMLTYPE".equals(columnData.getTypeName())) {
        // XML columns are read as CLOB.
        prefix = "x.";
        suffix = ".getClobVal()";
        xmlColumnIndexes.add(Integer.valueOf(columnIndex));
      }
    }

    return prefix + DBUtil.quoteName(columnData.getColumnName(), metaData) + suffix;
  }

  @Override
  public List<Integer> getXmlColumnIndexes() {
    // Returns the live list, which is rebuilt on every select build.
    return xmlColumnIndexes;
  }

  /**
   * Builds the statement with ROWID and XML rewriting disabled.
   */
  @Override
  public String getViewSelect() {
    try {
      // The flags are reset in finally so that a failure cannot leave ROWID or XML rewriting
      // disabled.
      rowIdEnabled = false;
      xmlRewriteEnabled = false;
      return super.getViewSelect();
    } finally {
      rowIdEnabled = true;
      xmlRewriteEnabled = true;
    }
  }

  /**
   * Builds the statement with ROWID and XML rewriting disabled.
   */
  @Override
  public String getEditSelect() {
    try {
      rowIdEnabled = false;
      xmlRewriteEnabled = false;
      return super.getEditSelect();
    } finally {
      rowIdEnabled = true;
      xmlRewriteEnabled = true;
    }
  }
}

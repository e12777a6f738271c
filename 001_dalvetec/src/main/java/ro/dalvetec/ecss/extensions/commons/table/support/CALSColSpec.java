package ro.dalvetec.ecss.extensions.commons.table.support;

/**
 * The cals col spec.
 */
public interface CALSColSpec {
  /**
   * Gets the column name.
   */
  String getColumnName();

  /**
   * Gets the column number.
   */
  int getColumnNumber();
}

package ro.dalvetec.exml.editor.results;

/**
 * The columns that can be displayed in the results views.
 * 
 */
public enum ResultsColumn {
  /**
   * Declaration order fixes ordinal(). Appending new constants keeps existing ordinals unchanged.
   */
  COLUMN_SEVERITY,
  COLUMN_ADDITIONAL_INFO,//Location, validation scenario
  COLUMN_DESCRIPTION,
  COLUMN_RESOURCE,
  COLUMN_SYSTEMID,
  COLUMN_LOCATION,//Path, line, column
  COLUMN_OPERATION_DESCRIPTION,
  COLUMN_DITA_PROFILE,
  COLUMN_DITA_PROBLEM_TYPE,
  COLUMN_XPATH_LOCATION
}

package ro.dalvetec.exml.editor.xmleditor.operations.context;

/**
 * The relative insert position values.
 */
public enum RelativeInsertPosition {
  /** Insert_location_as_first_child. */
  INSERT_LOCATION_AS_FIRST_CHILD,
  /** Insert_location_after. */
  INSERT_LOCATION_AFTER,
  /** Insert_location_before. */
  INSERT_LOCATION_BEFORE,
  /** Insert_location_as_last_child. */
  INSERT_LOCATION_AS_LAST_CHILD;
}

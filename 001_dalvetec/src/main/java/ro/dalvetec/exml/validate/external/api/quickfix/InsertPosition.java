package ro.dalvetec.exml.validate.external.api.quickfix;

/**
 * The insert position.
 */
public enum InsertPosition {
  /** as last child. */
  AS_LAST_CHILD,
  /** after. */
  AFTER,
  /** after first level elem. */
  AFTER_FIRST_LEVEL_ELEM,
  ;
}

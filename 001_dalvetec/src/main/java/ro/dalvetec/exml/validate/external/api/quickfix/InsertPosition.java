package ro.dalvetec.exml.validate.external.api.quickfix;

/**
 * Where a quick fix inserts the content it creates, relative to the element it is anchored on.
 */
public enum InsertPosition {
  /** Before the anchor element. */
  BEFORE,
  /** After the anchor element. */
  AFTER,
  /** Before the top-level element that holds the anchor. */
  BEFORE_FIRST_LEVEL_ELEM,
  /** After the top-level element that holds the anchor. */
  AFTER_FIRST_LEVEL_ELEM,
  /** As the first child of the anchor element. */
  AS_FIRST_CHILD,
  /** As the last child of the anchor element. */
  AS_LAST_CHILD
}

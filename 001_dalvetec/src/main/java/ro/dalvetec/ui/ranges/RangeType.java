package ro.dalvetec.ui.ranges;

/**
 * The types of ranges.
 */
public enum RangeType {
  /** A difference. */
  DIFF_RANGE,
  /** A result of "find all". */
  FIND_ALL,
  /** An occurrence of the word at the caret. */
  MARK_OCCURRENCES,
  /** A place renamed in place. */
  RENAME_INPLACE,
  /** A validation problem. */
  VALIDATION,
  /** A result of an XPath. */
  XPATH,
  /** A declaration found by a search. */
  SEARCH_DECLARATION,
  /** A reference found by a search. */
  SEARCH_REFERENCES;
}

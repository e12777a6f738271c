package ro.dalvetec.ui.ranges;

/**
 * The range type.
 */
public enum RangeType {
  /**
   * diff range.
   */
  DIFF_RANGE,
  /**
   * find all.
   */
  FIND_ALL,
  /**
   * mark occurrences.
   */
  MARK_OCCURRENCES,
  /**
   * rename inplace.
   */
  RENAME_INPLACE,
  /**
   * validation.
   */
  VALIDATION;
}

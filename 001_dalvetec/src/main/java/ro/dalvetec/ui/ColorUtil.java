package ro.dalvetec.ui;

/**
 * The color util.
 */
public enum ColorUtil {
  /**
   * annotation highlight color.
   */
  ANNOTATION_HIGHLIGHT_COLOR,
  /**
   * content highlight color.
   */
  CONTENT_HIGHLIGHT_COLOR,
  /**
   * debugger current instruction color.
   */
  DEBUGGER_CURRENT_INSTRUCTION_COLOR,
  /**
   * declaration highlight color.
   */
  DECLARATION_HIGHLIGHT_COLOR,
  /**
   * diff conflict color.
   */
  DIFF_CONFLICT_COLOR,
  /**
   * diff dirs modified color.
   */
  DIFF_DIRS_MODIFIED_COLOR,
  /**
   * diff dirs not match color.
   */
  DIFF_DIRS_NOT_MATCH_COLOR,
  /**
   * diff incoming color.
   */
  DIFF_INCOMING_COLOR,
  /**
   * diff outgoing color.
   */
  DIFF_OUTGOING_COLOR,
  /**
   * find highlight color.
   */
  FIND_HIGHLIGHT_COLOR,
  /**
   * fs window background.
   */
  FS_WINDOW_BACKGROUND,
  /**
   * fs window foreground.
   */
  FS_WINDOW_FOREGROUND,
  /**
   * matching tag highlight color.
   */
  MATCHING_TAG_HIGHLIGHT_COLOR,
  /**
   * reference highlight color.
   */
  REFERENCE_HIGHLIGHT_COLOR,
  /**
   * search declarations highlight color.
   */
  SEARCH_DECLARATIONS_HIGHLIGHT_COLOR;
}

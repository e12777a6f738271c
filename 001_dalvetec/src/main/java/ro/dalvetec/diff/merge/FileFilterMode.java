package ro.dalvetec.diff.merge;

/**
 * Enumeration for possible filters of the files displayed in the table.
 *
 */
public enum FileFilterMode {

  /**
   * Displays all files.
   */
  SHOW_ALL_FILES,
  /**
   * Displays only the files modified only by the others.
   */
  SHOW_ONLY_FILES_MODIFIED_BY_OTHERS,
  /**
   * Displays only the files modified by you and the others.
   */
  SHOW_ONLY_FILES_MODIFIED_BY_YOU_AND_OTHERS,
  /**
   * Displays the files modified only by you.
   */
  SHOW_ONLY_FILES_MODIFIED_BY_YOU,
  /**
   * Displays the files that have conflicts without taking into account if are
   * resolved or not.
   */
  SHOW_ONLY_CONFLICTING_FILES
}

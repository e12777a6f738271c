package ro.dalvetec.diff.merge;

/**
 * Which files the table of a directory merge shows.
 */
public enum FilterMode {
  /** show all files. */
  SHOW_ALL_FILES,
  /** show only conflicting files. */
  SHOW_ONLY_CONFLICTING_FILES,
  /** show only files modified by you. */
  SHOW_ONLY_FILES_MODIFIED_BY_YOU,
  /** show only files modified by others. */
  SHOW_ONLY_FILES_MODIFIED_BY_OTHERS,
  /** show only files modified by you and others. */
  SHOW_ONLY_FILES_MODIFIED_BY_YOU_AND_OTHERS
}

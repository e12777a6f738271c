package ro.dalvetec.ui.search.mode;

/**
 * The search modes.
 */
public enum SearchModes {
  /**
   * outline.
   */
  OUTLINE;
}

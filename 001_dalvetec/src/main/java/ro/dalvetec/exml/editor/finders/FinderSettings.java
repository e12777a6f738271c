package ro.dalvetec.exml.editor.finders;

/**
 * Finder settings.
 */
public interface FinderSettings {
  /**
   * Scan mode.
   */
  public enum ScanMode {
    /** Used_from_component_dependencies. */
    USED_FROM_COMPONENT_DEPENDENCIES,
    /** Used_from_declarations. */
    USED_FROM_DECLARATIONS,
    /** Used_from_hyperlink_detector. */
    USED_FROM_HYPERLINK_DETECTOR,
    /** Used_from_references. */
    USED_FROM_REFERENCES,
    /** Used_from_search_occurences_in_current_file. */
    USED_FROM_SEARCH_OCCURENCES_IN_CURRENT_FILE;
  }
}

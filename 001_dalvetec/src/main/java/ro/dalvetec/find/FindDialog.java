package ro.dalvetec.find;

/**
 * The find and replace dialog of the application.
 */
public class FindDialog {

  /**
   * Where a find in files takes the files to search from.
   */
  public enum FindScope {
    /** The files selected in the project, when the search does not start from a view. */
    GLOBAL,
    /** The files selected in the project view. */
    PROJECT_VIEW,
    /** The files selected in the archive browser. */
    ARCHIVE_BROWSER,
    /** The files selected in the data source explorer. */
    DATA_SOURCE_EXPLORER,
    /** The resources referenced from the selection of the DITA maps manager. */
    DITA_MAPS_MANAGER
  }
}

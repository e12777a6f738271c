package ro.dalvetec.ui.application.menu;

/**
 * Where a contextual menu shows.
 */
public enum MenuLocation {
  /**
   * In a table.
   */
  TABLE
}

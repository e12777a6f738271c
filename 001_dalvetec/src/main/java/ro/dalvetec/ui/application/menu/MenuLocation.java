package ro.dalvetec.ui.application.menu;

/**
 * The menu location.
 */
public enum MenuLocation {
  /**
   * table.
   */
  TABLE;
}

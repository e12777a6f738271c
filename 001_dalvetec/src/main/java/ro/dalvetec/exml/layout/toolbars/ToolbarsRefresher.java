package ro.dalvetec.exml.layout.toolbars;

/**
 * Shows the bars of the window again after their settings changed.
 */
public interface ToolbarsRefresher {

  /**
   * Shows the bars again, with the settings of the toolbars store.
   */
  void refresh();
}

package ro.dalvetec.exml.editor;

import ro.dalvetec.ecss.dita.mapeditor.DitaMapsManager;

/**
 * The editor pane handler.
 */
public class EditorPaneHandler {

  /**
   * Creates the editor pane handler.
   */
  public EditorPaneHandler(DitaMapsManager ditaMapsManager) {
  }
}

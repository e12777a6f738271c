package ro.dalvetec.exml.editor.xmleditor.panels;

import ro.dalvetec.exml.editor.xmleditor.XmlEditorAccess;

/**
 * The maps manager panel action.
 */
public class MapsManagerPanelAction {

  /**
   * Creates the maps manager panel action.
   */
  public MapsManagerPanelAction(XmlEditorAccess editorAccessWrapper, String text, boolean flag) {
  }
}

package ro.dalvetec.exml.editor.xmleditor.panels;

import ro.dalvetec.exml.editor.xmleditor.XmlEditorAccess;
import ro.dalvetec.exml.editor.xmleditor.actions.ConfigureTransformationAction;

/**
 * The action of the DITA Maps Manager's panel that shows the transformation scenarios of the
 * map, to configure and apply them.
 */
public class MapsManagerPanelAction extends ConfigureTransformationAction {

  /**
   * Creates the maps manager panel action.
   *
   * @param editorAccessWrapper The editor of the map.
   * @param actionId The ID of the action.
   * @param enabled <code>true</code> if the action starts enabled.
   */
  public MapsManagerPanelAction(XmlEditorAccess editorAccessWrapper, String actionId, boolean enabled) {
    super(editorAccessWrapper, actionId, enabled);
  }
}

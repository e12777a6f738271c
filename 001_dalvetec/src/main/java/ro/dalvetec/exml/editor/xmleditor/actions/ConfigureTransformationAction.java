package ro.dalvetec.exml.editor.xmleditor.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformScenarioManager;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformWithDialog;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Shows the transformation scenarios of the document of an editor, to configure and apply them.
 */
public class ConfigureTransformationAction extends ToolbarAction {

  /**
   * The editor of the document.
   */
  private final XmlEditor editor;

  /**
   * Creates the action.
   *
   * @param editor The editor of the document.
   * @param actionId The ID of the action.
   * @param enabled <code>true</code> if the action starts enabled.
   */
  public ConfigureTransformationAction(XmlEditor editor, String actionId, boolean enabled) {
    super(translator, actionId, null, null, "Document", enabled);
    this.editor = editor;
  }

  @Override
  protected void performAction(ActionEvent e) {
    TransformWithDialog.getInstance().showDialog(TransformScenarioManager.getInstance(),
        new ArrayList<>(), editor.createScenarioPanel(), editor.getEditorLocation());
  }
}

package ro.dalvetec.exml.editor.xmleditor.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.json.JsonEditor;
import ro.dalvetec.exml.editor.json.JsonToXmlDialog;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Converts the JSON document of an editor to XML: shows the JSON to XML dialog, filled with the
 * document of the selected editor.
 */
public class JsonToXmlEditorAction extends ToolbarAction {

  /**
   * The JSON editor.
   */
  private final JsonEditor jsonEditor;

  /**
   * Creates the json to xml editor action.
   *
   * @param jsonEditor The JSON editor.
   */
  public JsonToXmlEditorAction(JsonEditor jsonEditor) {
    super(translator, "JSON_to_XML", "Document");
    this.jsonEditor = jsonEditor;
  }

  /**
   * @see ro.dalvetec.ui.application.action.ToolbarAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    JsonToXmlDialog.showDialog(jsonEditor.getEditorManager()).setVisible(true);
  }
}

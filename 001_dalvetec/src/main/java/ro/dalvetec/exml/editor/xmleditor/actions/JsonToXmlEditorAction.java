package ro.dalvetec.exml.editor.xmleditor.actions;

import ro.dalvetec.exml.editor.json.JsonEditor;

/**
 * The json to xml editor action.
 */
public class JsonToXmlEditorAction {

  /**
   * Creates the json to xml editor action.
   */
  public JsonToXmlEditorAction(JsonEditor jsonEditor) {
  }
}

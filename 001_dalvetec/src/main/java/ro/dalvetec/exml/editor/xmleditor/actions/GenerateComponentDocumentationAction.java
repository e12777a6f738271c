package ro.dalvetec.exml.editor.xmleditor.actions;

import ro.dalvetec.exml.editor.json.JsonEditor;

/**
 * The generate component documentation action.
 */
public class GenerateComponentDocumentationAction {

  /**
   * Creates the generate component documentation action.
   */
  public GenerateComponentDocumentationAction(JsonEditor jsonEditor, JsonEditor jsonEditor2) {
  }
}

package ro.dalvetec.exml.editor.xmleditor.actions;

import ro.dalvetec.exml.editor.json.JsonEditor;

/**
 * The generate documentation action.
 */
public class GenerateDocumentationAction {

  /**
   * Creates the generate documentation action.
   */
  public GenerateDocumentationAction(JsonEditor jsonEditor, JsonEditor jsonEditor2) {
  }
}

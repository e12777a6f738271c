package ro.dalvetec.exml.editor.xmleditor.actions;

import ro.dalvetec.exml.editor.jsonl.JsonlEditor;

/**
 * The configure validation action.
 */
public class ConfigureValidationAction {

  /**
   * Creates the configure validation action.
   */
  public ConfigureValidationAction(JsonlEditor jsonlEditor, JsonlEditor jsonlEditor2) {
  }
}

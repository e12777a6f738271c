package ro.dalvetec.exml.editor.xmleditor.actions;

import ro.dalvetec.exml.editor.json5.Json5Editor;
import ro.dalvetec.exml.editor.jsonl.JsonlEditor;

/**
 * The editor action.
 */
public class EditorAction {

  /**
   * Creates the editor action.
   */
  public EditorAction(Json5Editor json5Editor, Json5Editor json5Editor2) {
  }

  /**
   * Creates the editor action.
   */
  public EditorAction(JsonlEditor jsonlEditor, JsonlEditor jsonlEditor2) {
  }
}

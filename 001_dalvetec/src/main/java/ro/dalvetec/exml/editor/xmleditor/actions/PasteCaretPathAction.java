package ro.dalvetec.exml.editor.xmleditor.actions;

import ro.dalvetec.exml.editor.yaml.YamlEditorPage;

/**
 * The paste caret path action.
 */
public class PasteCaretPathAction {

  /**
   * Creates the paste caret path action.
   */
  public PasteCaretPathAction(YamlEditorPage yamlEditorPage, YamlEditorPage yamlEditorPage2) {
  }
}

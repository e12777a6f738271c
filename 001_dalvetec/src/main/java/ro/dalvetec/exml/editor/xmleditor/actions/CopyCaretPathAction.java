package ro.dalvetec.exml.editor.xmleditor.actions;

import ro.dalvetec.exml.editor.yaml.YamlEditorPage;

/**
 * The copy caret path action.
 */
public class CopyCaretPathAction {

  /**
   * Creates the copy caret path action.
   */
  public CopyCaretPathAction(YamlEditorPage yamlEditorPage, YamlEditorPage yamlEditorPage2) {
  }
}

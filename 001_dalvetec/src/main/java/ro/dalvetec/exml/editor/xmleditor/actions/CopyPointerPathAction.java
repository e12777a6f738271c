package ro.dalvetec.exml.editor.xmleditor.actions;

import ro.dalvetec.exml.editor.yaml.YamlEditorPage;

/**
 * The copy pointer path action.
 */
public class CopyPointerPathAction {

  /**
   * Creates the copy pointer path action.
   */
  public CopyPointerPathAction(YamlEditorPage yamlEditorPage) {
  }
}

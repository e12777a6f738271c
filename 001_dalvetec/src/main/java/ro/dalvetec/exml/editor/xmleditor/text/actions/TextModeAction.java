package ro.dalvetec.exml.editor.xmleditor.text.actions;

import ro.dalvetec.exml.editor.ant.AntEditorPage;

/**
 * The text mode action.
 */
public class TextModeAction {

  /**
   * Creates the text mode action.
   */
  public TextModeAction(AntEditorPage antEditorPage, boolean flag, String text) {
  }
}

package ro.dalvetec.exml.editor.pagetext.actions;

import ro.dalvetec.exml.editor.kb.editor.XQueryEditorPage;

/**
 * The format action.
 */
public class FormatAction {

  /**
   * Creates the format action.
   */
  public FormatAction(XQueryEditorPage xQueryEditorPage) {
  }
}

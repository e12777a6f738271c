package ro.dalvetec.exml.editor.pagetext;

/**
 * The text editor page.
 */
public interface TextEditorPage {

  /**
   * Returns the text panel.
   */
  Object getTextPanel();
}

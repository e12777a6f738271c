package ro.dalvetec.exml.editor.pagetext;

/**
 * A page that edits its document as text.
 */
public interface TextEditorPage {

  /**
   * Returns the text panel: the component the page edits its text in.
   *
   * @return The text component.
   */
  TextEditorComponent getTextPanel();
}

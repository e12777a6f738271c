package ro.dalvetec.exml.editor.pagetext;

/**
 * The text editor page.
 */
public interface TextEditorPage {

  /**
   * Returns the text panel.
   * (1 calls, e.g. JTextComponent selTC = ((TextEditorPage)currentPage).getTextPanel().getActiveComponent();)
   */ /*FIX*/
  Object getTextPanel();
}

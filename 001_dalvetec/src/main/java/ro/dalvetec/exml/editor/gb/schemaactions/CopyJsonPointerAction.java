package ro.dalvetec.exml.editor.gb.schemaactions;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.dalvetec.exml.editor.ClipboardHelper;
import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.exml.editor.json.JsonPointers;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.ui.application.action.ApplicationAction;

/**
 * Copies the JSON pointer at the caret of the text page to the system clipboard.
 */
public class CopyJsonPointerAction extends ApplicationAction {
  
  /**
   * Constructs the action.
   * 
   * @param editor The editor.
   */
  public CopyJsonPointerAction(final SAEditorInterface editor) {
    super(
        translator,
        "Copy_JSON_pointer_to_clipboard",
        null, 
        null, 
        "Document", 
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            copyPointerToClipboard(editor);
          }
        });
  }
  
  /**
   * Query the JSON pointer for the relevant selection and copy it to clipboard.
   *
   * @param editor The editor, where active is the schema editor.
   */
  private static void copyPointerToClipboard(final SAEditorInterface editor) {
    PageTextEditor textPage = editor.getTextPage();
    // Without a text page nothing is copied.
    if (textPage != null) {
      String jsonPointer = JsonPointers.getJsonPointer(
          textPage.getDocument(), 
          textPage.getTextComponent().getCaretPosition());

      // If none selected copy the empty string
      if (jsonPointer == null) {
        // The clipboard is still overwritten, so a stale value never stays there.
        jsonPointer = "";
      }
      // Copy to clipboard
      StringSelection copiedText = new StringSelection(jsonPointer);
      // The system clipboard comes from the toolkit of the active text component.
      Clipboard systemClipboard = textPage.getEditor().getActiveComponent().getToolkit().getSystemClipboard();
      ClipboardHelper.copy(systemClipboard, copiedText, null);
    }
  }
}

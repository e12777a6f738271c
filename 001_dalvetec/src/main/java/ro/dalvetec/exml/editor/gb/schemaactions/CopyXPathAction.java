package ro.dalvetec.exml.editor.gb.schemaactions;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.dalvetec.exml.editor.ClipboardHelper;
import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.exml.editor.json.JsonPointers;
import ro.dalvetec.exml.editor.json.XMLAnchorFactory;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.ui.application.action.ApplicationAction;

public class CopyXPathAction extends ApplicationAction {
  
  /**
   * Constructs the action.
   * 
   * @param editor The editor.
   */
  public CopyXPathAction(final SAEditorInterface editor) {
    super(
        translator,
        "Copy_xpath_to_clipboard",
        null, 
        null, 
        "Document", 
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            copyXPathToClipboard(editor);
          }
        });
  }
  
  /**
   * Compute the XPath for the caret position and copy it to clipboard.
   *
   * @param editor The editor, where active is the schema editor.
   */
  private static void copyXPathToClipboard(final SAEditorInterface editor) {
    PageTextEditor textPage = editor.getTextPage();
    if (textPage != null) {
      String jsonPointer = JsonPointers.getJsonPointer(
          textPage.getDocument(), 
          textPage.getTextComponent().getCaretPosition());
      
      // Convert the JSON pointer to XPath
      String xpath = jsonPointer != null 
          ? XMLAnchorFactory.toXPath(
              jsonPointer, 
              true, 
              textPage.getDocument()) : null;
        
      // Do we have one?
      if (xpath == null) {
        xpath = "";
      }
      // Copy to clipboard
      StringSelection copiedText = new StringSelection(xpath);
      Clipboard systemClipboard = textPage.getEditor().getActiveComponent().getToolkit().getSystemClipboard();
      ClipboardHelper.copy(systemClipboard, copiedText, null);
    }
  }
}

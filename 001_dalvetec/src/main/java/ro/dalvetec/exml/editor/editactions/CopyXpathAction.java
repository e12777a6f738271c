/*
 * Fires a Document-category action that turns the caret position into an XPath-style expression
 * and copies it. YamlPathResolver first yields a pointer for the caret offset, then
 * YamlPointerConverter.pointerToPath rewrites that pointer against the same document. Both steps
 * read the text page's document, so they work on the same content.
 */
package ro.dalvetec.exml.editor.editactions;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.dalvetec.exml.editor.ClipboardHelper;
import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.yaml.YamlPathResolver;
import ro.dalvetec.exml.editor.yaml.YamlPointerConverter;
import ro.dalvetec.ui.application.action.ListenerAction;

/**
 * Action to copy to clipboard the XPath expression at cursor.
 */
public class CopyXpathAction extends ListenerAction {

  /**
   * Constructor.
   *
   * @param editor Editor.
   */
  public CopyXpathAction(final SAEditorInterface editor) {
    super(translator, "Copy_xpath_to_clipboard", null, null, "Document", 
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            copyXpath(editor);
          }
        }
    );
  }

  /**
   * Copy XPath to clipboard.
   *
   * @param editor Editor.
   */
  private static void copyXpath(SAEditorInterface editor) {
    PageTextEditor textPage = editor.getTextPage();
    // Without a text page the action does nothing.
    if (textPage != null) {
      String location = YamlPathResolver.getPathAtOffset(textPage.getDocument(), textPage.getEditor().getCaretPosition());
      // A null pointer skips the conversion, so pointerToPath is never called with null.
      String xpath = location != null? YamlPointerConverter.pointerToPath(location, true, textPage.getDocument()) : null;
      // Either a null pointer or a null conversion result ends up as an empty string on the
      // clipboard.
      ClipboardHelper.copy(textPage.getEditor().getActiveComponent().getToolkit()
          .getSystemClipboard(), new StringSelection(xpath != null? xpath : ""), null);
    }
  }
}

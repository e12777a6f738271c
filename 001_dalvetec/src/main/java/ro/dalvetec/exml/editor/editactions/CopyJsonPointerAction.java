/*
 * Registers a Document-category action that, when fired, resolves the path at the text page's
 * caret through YamlPathResolver and places it on the system clipboard. The listener captures only
 * the editor, so the caret offset is read at the moment of each click.
 */
package ro.dalvetec.exml.editor.editactions;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.dalvetec.exml.editor.ClipboardHelper;
import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.yaml.YamlPathResolver;
import ro.dalvetec.ui.application.action.ListenerAction;

/**
 * Action to copy to clipboard the JSON pointer at cursor.
 */
public class CopyJsonPointerAction extends ListenerAction {

  /**
   * Constructor.
   *
   * @param editor Editor.
   */
  public CopyJsonPointerAction(final SAEditorInterface editor) {
    super(translator, "Copy_JSON_pointer_to_clipboard", null, null, "Document", 
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            copyJsonPointer(editor);
          }
        }
    );
  }

  /**
   * Copy JSON pointer to clipboard.
   *
   * @param editor Editor.
   */
  private static void copyJsonPointer(SAEditorInterface editor) {
    PageTextEditor textPage = editor.getTextPage();
    // Without a text page nothing is copied and the clipboard keeps its previous content.
    if (textPage != null) {
      String pointer = YamlPathResolver.getPathAtOffset(textPage.getDocument(), textPage.getEditor().getCaretPosition());
      // A null result from the resolver is copied as an empty string, so the clipboard is still
      // overwritten.
      ClipboardHelper.copy(textPage.getEditor().getActiveComponent().getToolkit()
          .getSystemClipboard(), new StringSelection(pointer != null? pointer : ""), null);
    }
  }
}

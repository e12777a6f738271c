package ro.dalvetec.ecss.contentcompletion.ccitems;

import java.net.URL;

import javax.swing.text.BadLocationException;

import ro.dalvetec.contentcompletion.ContentCompletionItem;
import ro.dalvetec.ecss.editing.AuthorEditor;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamValueExpander;

/**
 * Inserts a code template chosen among the content completion items: its text (XML), with its
 * editor variables expanded (the user is asked the <code>${ask(..)}</code> ones), goes in the
 * document, with the selection where it says <code>${selection}</code> and the caret where it
 * says <code>${caret}</code>.
 */
public class TemplateCompletionItem {
  /** The variable the selected content takes the place of. */
  private static final String SELECTION = "${selection}";

  /** The variable that marks where the caret goes. */
  private static final String CARET = "${caret}";

  /** Stands for the caret in the inserted content until its place is found. */
  private static final String CARET_MARK = "\uE000\uE001";

  /** Stands for the selection while the editor variables are expanded. */
  private static final String SELECTION_MARK = "\uE002\uE003";

  /** Where the template goes. */
  private final int offset;

  /** The start of the selection. */
  private final int selectionStart;

  /** The end of the selection, exclusive. */
  private final int selectionEnd;

  /** The document. */
  private final AuthorEditor controller;

  /** The template. */
  private final ContentCompletionItem item;

  /**
   * Constructor.
   *
   * @param offset Where the template goes.
   * @param selectionStart The start of the selection.
   * @param selectionEnd The end of the selection, exclusive; equal to the start for none.
   * @param controller The document.
   * @param item The template, whose insert text is the template's XML.
   */
  public TemplateCompletionItem(int offset, int selectionStart, int selectionEnd, AuthorEditor controller,
      ContentCompletionItem item) {
    this.offset = offset;
    this.selectionStart = selectionStart;
    this.selectionEnd = selectionEnd;
    this.controller = controller;
    this.item = item;
  }

  /**
   * Inserts the template. A template that holds <code>${selection}</code> replaces the selection
   * and takes its content there.
   *
   * @return Where the template went, and how far after it the caret goes: at its
   * <code>${caret}</code>, else after it.
   * @throws AuthorOperationException When the template is not well-formed XML.
   * @throws BadLocationException When the offsets are not in the document.
   * @throws CancelledException When the user cancels a question of the template.
   */
  public int[] computeInsertion() throws AuthorOperationException, BadLocationException, CancelledException {
    String text = item.getInsertText().replace(SELECTION, SELECTION_MARK).replace(CARET, CARET_MARK);
    URL base = controller.getAuthorDocumentNode().getXMLBaseURL();
    text = ParamValueExpander.expand(text, base != null ? base.toString() : null, true)
        .replace(SELECTION_MARK, SELECTION).replace(CARET_MARK, CARET);
    int at = offset;
    if (text.contains(SELECTION)) {
      String selected = "";
      if (selectionEnd > selectionStart) {
        selected = controller.serializeFragmentToXML(
            controller.createDocumentFragment(selectionStart, selectionEnd - 1));
        controller.delete(selectionStart, selectionEnd - 1);
        at = selectionStart;
      }
      text = text.replace(SELECTION, selected);
    }
    int caret = text.indexOf(CARET);
    if (caret >= 0) {
      text = text.substring(0, caret) + CARET_MARK + text.substring(caret + CARET.length()).replace(CARET, "");
    }
    Content content = controller.getAuthorDocumentNode().getContent();
    int before = content.getLength();
    controller.insertXMLFragment(text, at);
    int length = content.getLength() - before;
    if (caret >= 0) {
      int mark = content.getString(at, length).indexOf(CARET_MARK);
      if (mark >= 0) {
        controller.delete(at + mark, at + mark + CARET_MARK.length() - 1);
        length = mark;
      } else {
        length -= CARET_MARK.length();
      }
    }
    return new int[] {at, length};
  }
}

package ro.dalvetec.exml.editor.pagetext.pairing;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.LanguageDelimiters;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;

/**
 * Toggles the comment of the selected lines of a text page (or of the caret line): with the line
 * comment start of the page's language when it has one (for example "#" in YAML), else with the
 * comment delimiters of its languages.
 */
public class PairingAction extends EditorAction {

  /**
   * The text page.
   */
  private final BaseEditorPage page;

  /**
   * Constructor.
   *
   * @param page The text page.
   */
  public PairingAction(BaseEditorPage page) {
    super(translator, "Toggle_comment", null, null, "Edit", page);
    this.page = page;
  }

  @Override
  protected void performAction(ActionEvent e) {
    JTextComponent textComponent = page.getEditorPane();
    SyntaxDocumentBase document = page.getSyntaxDocument();
    int start = textComponent.getSelectionStart();
    int end = textComponent.getSelectionEnd();
    DelimiterPairing.SelectionResult result = null;
    String lineCommentStart = page.getLineCommentStart();
    if (lineCommentStart != null) {
      result = DelimiterPairing.toggleLinePrefix(document, start, end, lineCommentStart);
    } else {
      LanguageDelimiters[] delimiters = page.getLanguageDelimiters();
      if (delimiters != null) {
        result = DelimiterPairing.computeRenameSelection(document, start, end, delimiters, null);
      }
    }
    // The selection follows the text it covered before the comment changed.
    if (result != null && result.changed && result.start >= 0 && result.end >= 0) {
      textComponent.select(result.start, result.end);
    }
  }
}

/*
 * Re-indents every whole line touched by the selection as JSON and replaces those lines in one
 * undoable edit. performAction maps the selection's start and end offsets to lines and gets the
 * indented text from JsonPrettyPrinter with the editor's indent options. It then writes that text
 * back over the span from the first line's start to the last line's end. updateState enables the
 * action only on the active page and not while a block caret is in overwrite mode.
 */
package ro.dalvetec.exml.editor.json.completion.actions;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.editor.ContentCompletionAdapter;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.json.JsonPrettyPrinter;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.text.caret.BlockCaret;

/**
 * Indent the selection action.
 */
public class IndentSelectionAction extends EditorAction {
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(IndentSelectionAction.class.getName());
  
  /**
   * The constructor.
   * 
   * @param activeEditor editor used to resolve caret activity
   */
  public IndentSelectionAction(PageTextEditor activeEditor) {
    super(
        translator,
        "Indent_selection",
        Icons.getIcon("/images/IndentSelection24.png"),
        Icons.getIcon("/images/IndentSelection16.png"),
        "Source",
        activeEditor);    
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent actionEvent) {
    try {
      JTextComponent textComponent = pageEditor.getEditorComponent().getActiveComponent();
      TokenMarkedDocument document = (TokenMarkedDocument) pageEditor.getEditorComponent().getDocument();
      int selectionStart = textComponent.getSelectionStart();
      int selectionEnd = textComponent.getSelectionEnd();
      // A selection within one line gives equal start and end lines, so only that line is
      // re-indented; with no selection both offsets are the caret, giving the caret's line.
      int startLine = document.getLineOfOffset(selectionStart);
      int endLine = document.getLineOfOffset(selectionEnd);
      try {
        // The compound edit makes the replacement a single undo step; the finally block closes it
        // and turns scroll-follows-caret back on even when indenting or replacing throws.
        pageEditor.getEditorComponent().beginCompoundUndoableEdit();
        pageEditor.getEditorComponent().enableScrollFollowsCaretMove(false);
        String indentedContent = JsonPrettyPrinter.indentLines(document, 
            startLine, endLine, 
            ((ContentCompletionAdapter)pageEditor.getEditorComponent()).getIndentOptionsProvider().getIndentOptions());
        int offsetOfStartLineStart = document.getOffsetOfLineStart(startLine);
        int offsetOfEndLineEnd = document.getOffsetOfLineEnd(endLine);
        // Clamped to the document length so the replaced range cannot run past the end of the
        // document.
        offsetOfEndLineEnd = Math.min(offsetOfEndLineEnd, document.getLength());
        // A newline is appended unless endLine equals the document's line count, keeping a line
        // break after the indented block.
        if(endLine != document.getLineCount()) {
          indentedContent += "\n";
        }
        document.replace(offsetOfStartLineStart, 
            offsetOfEndLineEnd - offsetOfStartLineStart, 
            indentedContent, null);
      } finally {
        pageEditor.getEditorComponent().endCompoundUndoableEdit();
        pageEditor.getEditorComponent().enableScrollFollowsCaretMove(true);
      }
    } catch (BadLocationException ex) {
      LOG.error(ex.getMessage(), ex);
    }
  }
  
  /**
   * @see ro.dalvetec.exml.editor.EditorAction#updateState()
   */
  @Override
  public void updateState() {
    Caret caret = pageEditor.getEditorComponent().getCaret();
    boolean blockCaret = caret instanceof BlockCaret;
    boolean isOverwriteOnBlockCaret = blockCaret && ((BlockCaret) caret).isOverwrite();
    // The action is disabled on inactive pages and while a block caret is in overwrite mode.
    setEnabled(pageEditor.isActivePage() && !isOverwriteOnBlockCaret);
  }
}

package ro.dalvetec.contentcompletion.editor;

import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;

/**
 * A text component with content completion: the text component calls, plus the compound edits
 * completion makes and the default key processing it falls back to.
 */
public interface CCTextComponent {

  /** @return The edited document. */
  Document getDocument();

  /** @return The caret offset. */
  int getCaretPosition();

  /** @param position The new caret offset. */
  void setCaretPosition(int position);

  /** @param position Where the selection is extended to. */
  void moveCaretPosition(int position);

  /** @return The start of the selection. */
  int getSelectionStart();

  /** @return The end of the selection. */
  int getSelectionEnd();

  /** @param start The start of the selection. */
  void setSelectionStart(int start);

  /** @param end The end of the selection. */
  void setSelectionEnd(int end);

  /**
   * @param offs The start.
   * @param len The length.
   * @return That part of the text.
   * @throws BadLocationException When the range is outside the document.
   */
  String getText(int offs, int len) throws BadLocationException;

  /** @param content What replaces the selection. */
  void replaceSelection(String content);

  /** @return The caret. */
  Caret getCaret();

  /**
   * Processes a key event the default way, without completion.
   *
   * @param e The event.
   */
  void superProcessKeyEvent(KeyEvent e);

  /** Starts a group of edits that undo together. */
  void beginCompoundUndoableEdit();

  /** Ends a group of edits that undo together. */
  void endCompoundUndoableEdit();

  /** Closes the completion popup, if open. */
  void cancelCC();
}

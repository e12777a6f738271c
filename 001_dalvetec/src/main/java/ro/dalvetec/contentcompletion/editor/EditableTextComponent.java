package ro.dalvetec.contentcompletion.editor;

import javax.swing.text.Caret;
import javax.swing.text.Document;

/**
 * A text component the paste handlers of an editor work on: its text, its caret, and a paste
 * that bypasses the handlers.
 */
public interface EditableTextComponent {
  /**
   * @return The document edited.
   */
  Document getDocument();

  /**
   * @return The caret.
   */
  Caret getCaret();

  /**
   * @return The offset of the caret.
   */
  int getCaretPosition();

  /**
   * Replaces the selection with a text, or inserts it at the caret.
   *
   * @param content The text.
   */
  void replaceSelection(String content);

  /**
   * Pastes the clipboard as it is, without the paste handlers of the editor.
   */
  void unalteredPaste();
}

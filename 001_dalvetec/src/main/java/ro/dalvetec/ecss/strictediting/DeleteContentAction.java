package ro.dalvetec.ecss.strictediting;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.component.EditorComponent;

/**
 * Deletes a range of content (an element with its sentinels, a character) and leaves the caret
 * where the deletion started.
 */
public class DeleteContentAction implements DeleteAction {
  /** The editor. */
  private final EditorComponent editor;

  /** The first offset deleted. */
  private final int startOffset;

  /** The last offset deleted. */
  private final int endOffset;

  /** <code>true</code> for a deletion forward (Delete), <code>false</code> backward. */
  private final boolean forward;

  /** The caret offset before the deletion. */
  private final int caretOffset;

  /**
   * Constructor.
   *
   * @param editor The editor.
   * @param startOffset The first offset deleted.
   * @param endOffset The last offset deleted.
   * @param forward <code>true</code> for a deletion forward (Delete), <code>false</code>
   *          backward (Backspace).
   * @param caretOffset The caret offset before the deletion.
   */
  public DeleteContentAction(EditorComponent editor, int startOffset, int endOffset, boolean forward,
      int caretOffset) {
    this.editor = editor;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    this.forward = forward;
    this.caretOffset = caretOffset;
  }

  /**
   * Deletes the range and puts the caret where it started.
   */
  public void execute() throws BadLocationException {
    if (editor.getController().deleteInterval(startOffset, endOffset, !forward)) {
      editor.getController().setCaret(startOffset, caretOffset);
    }
  }
}

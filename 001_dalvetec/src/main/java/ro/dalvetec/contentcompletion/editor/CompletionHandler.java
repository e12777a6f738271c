package ro.dalvetec.contentcompletion.editor;

import java.awt.event.KeyEvent;

import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.CompletionSelector;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;

/**
 * Handles the key events of a {@link CCTextComponent} for its content completion: each key is
 * processed by the component, and the keys whose {@link #getKeyAction(KeyEvent) action} asks for
 * it show the completion proposals, through the {@link CompletionTriggerListener}.
 */
public abstract class CompletionHandler {

  /** Key action: the key is only processed by the text component. */
  protected static final int PROCESS_KEY = 0;

  /** Key action: once processed, the key shows the completion proposals. */
  protected static final int SHOW_PROPOSALS = 2;

  /** The text component whose keys are handled. */
  protected final CCTextComponent textComponent;

  /** Told when a completion should be shown or hidden; may be <code>null</code>. */
  private CompletionTriggerListener triggerListener;

  /**
   * @param textComponent The text component whose keys are handled.
   */
  protected CompletionHandler(CCTextComponent textComponent) {
    this.textComponent = textComponent;
  }

  /**
   * Processes a key event of the text component, then shows the proposals if the typed key asks
   * for them.
   *
   * @param e The key event.
   */
  public void processKeyEvent(KeyEvent e) {
    textComponent.superProcessKeyEvent(e);
    if (e.getID() == KeyEvent.KEY_TYPED && !e.isConsumed() && getKeyAction(e) == SHOW_PROPOSALS) {
      requestCompletion(e.getKeyChar());
    }
  }

  /**
   * @param e A key event.
   * @return What the key does besides its processing: {@link #PROCESS_KEY} or
   * {@link #SHOW_PROPOSALS}.
   */
  protected int getKeyAction(KeyEvent e) {
    return PROCESS_KEY;
  }

  /**
   * Tells the listener that a completion should be shown.
   *
   * @param ch The character that asked for it.
   */
  protected void requestCompletion(char ch) {
    if (triggerListener != null) {
      triggerListener.onCharTyped(ch);
    }
  }

  /**
   * Ends the completion in progress and hides its proposals.
   */
  public void cancelCompletion() {
    if (triggerListener != null) {
      triggerListener.hidePopup();
    }
  }

  /**
   * @param listener Told when a completion should be shown or hidden.
   */
  public void setCompletionTriggerListener(CompletionTriggerListener listener) {
    this.triggerListener = listener;
  }

  /**
   * Inserts a completion item, a code template with its <code>${selection}</code> and
   * <code>${caret}</code> placeholders expanded, in place of the selection of a text component.
   *
   * @param textComponent The text component.
   * @param item The item.
   * @param selection The selected text, substituted for <code>${selection}</code>.
   * @param extendedCTabChar Passed on to the expansion of the template parameters.
   * @return Where the caret goes, from the start of the inserted text.
   * @throws CancelledException If the expansion was cancelled.
   */
  public static int insertCompletion(CCTextComponent textComponent, CompletionItem item,
      String selection, boolean extendedCTabChar) throws CancelledException {
    CompletionItem expanded = CompletionSelector.expandTemplate(item, selection, extendedCTabChar);
    String insert = expanded.getInsertString() != null ? expanded.getInsertString() : "";
    textComponent.replaceSelection(insert);
    int caret = expanded.getCaretPosition();
    return caret < 0 || caret > insert.length() ? insert.length() : caret;
  }

  /**
   * A text to insert and where the caret goes in it.
   */
  public static class InsertionData {

    /** The text to insert. */
    public final String text;

    /** Where the caret goes, from the start of the text; -1 for its end. */
    public final int caretOffset;

    /**
     * @param text The text to insert.
     * @param caretOffset Where the caret goes, from the start of the text; -1 for its end.
     */
    public InsertionData(String text, int caretOffset) {
      this.text = text;
      this.caretOffset = caretOffset;
    }
  }
}

package ro.dalvetec.contentcompletion.editor;

import java.awt.Font;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;

import javax.swing.event.CaretEvent;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.syntaxhighlight.textfield.SyntaxHighlightTextField;

/**
 * Similar to generic syntax highlight text field, but able to provide content completion.
 */
public class ContentCompletionTextField extends SyntaxHighlightTextField implements CCTextComponent, KeyEventProcessor {

  /**
   * The KeyEventHandler responsible for processing each key stroke.
   */
  private final KeyEventHandler keyHandler;


  /**
   * Create the keyHandler if the JTextComponent is created.
   */
  public ContentCompletionTextField(){
    this.keyHandler = createKeyHandler();
  }

  /**
   * Create the keyHandler.
   */
  protected KeyEventHandler createKeyHandler(){
    return new KeyEventHandler(this){
      @Override
      public void handleKeyTyped(char alt) {
        // afterKeyTyped runs in finally, so a subclass can pair it with beforeKeyTyped even when
        // the typed key throws.
        try {
          beforeKeyTyped();
          super.handleKeyTyped(alt);
        } finally {
          afterKeyTyped();
        }
      }
    };
  }
  
  /**
   * Template method called before the key typed is processed.
   */
  protected void beforeKeyTyped() {
  }
  
  /**
   * Template method called after the key typed is processed.
   */
  protected void afterKeyTyped() {
  }

  /**
   * {@inheritDoc}
   */
  public void superProcessKeyEvent(KeyEvent e) {
    super.processKeyEvent(e);
  }

  /**
   * {@inheritDoc}
   */
  public void beginCompoundUndoableEdit() {
    // Only an UndoableDocument with an undo manager groups edits; any other document makes this a
    // no-op, and endCompoundUndoableEdit applies the same test so begin and end stay paired.
    if (getDocument() instanceof ro.dalvetec.document.UndoableDocument) {
      ro.dalvetec.document.UndoableDocument doc = (ro.dalvetec.document.UndoableDocument) getDocument();
      if (doc.getUndoManager() != null) {
        doc.beginCompoundEdit();
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public void endCompoundUndoableEdit() {
    if (getDocument() instanceof ro.dalvetec.document.UndoableDocument) {
      ro.dalvetec.document.UndoableDocument doc = (ro.dalvetec.document.UndoableDocument) getDocument();
      if (doc.getUndoManager() != null) {
        doc.endCompoundEdit();
      }
    }
  }

  /**
   * @see ro.dalvetec.contentcompletion.editor.CCTextComponent#superPaste()
   */
  public void superPaste() {
    super.paste();
  }

  /**
   * @see ro.dalvetec.contentcompletion.editor.CCTextComponent#paste()
   */
  public void paste() {
    // Routes through superPaste so the plain Swing paste runs.
    superPaste();
  }

  /**
   * @see ro.dalvetec.contentcompletion.editor.CCTextComponent#fireCaretUpdate()
   */
  public void fireCaretUpdate(CaretEvent e) {
    super.fireCaretUpdate(e);
  }

  /**
   * Delegates the key events to the key handler.
   */
  public void processKeyEvent(KeyEvent e) {
    // All key events go through the handler; it calls superProcessKeyEvent to reach the default
    // Swing processing.
    keyHandler.processKeyEvent(e);
  }

  /**
   * @see ro.dalvetec.contentcompletion.editor.CCTextComponent#setCCManager(ro.dalvetec.contentcompletion.CCManager)
   */
  public void setCCManager(CCManager ccManager) {
    keyHandler.setCompletionManager(ccManager);
  }

  /**
   * @return true if the key handler is in its idle state (0).
   */
  public boolean isIdle() {
    // State 0 is treated as idle; any other handler state means completion work is in progress.
    return keyHandler.getState() == 0;
  }

  /**
   * @return the keyHandler
   */
  public KeyEventHandler getKeyHandler() {
    return keyHandler;
  }

  /**
   * @see javax.swing.JComponent#setFont(java.awt.Font)
   */
  public void setFont(Font font){
    super.setFont(font);
    // The constructor of the superclass can call setFont before keyHandler is assigned, so the
    // handler is still null here and is skipped.
    if (keyHandler != null) {
      keyHandler.updateFont(font);
    }
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.editor.CCTextComponent#addVerticalScrollAdjustmentListener(java.awt.event.AdjustmentListener)
   */
  public void addVerticalScrollAdjustmentListener(AdjustmentListener listener) {
  }

  @Override
  public void cancelCC() {
    keyHandler.cancelCompletion();
  }

}

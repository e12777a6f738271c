package ro.dalvetec.contentcompletion;

import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;

import ro.dalvetec.contentcompletion.editor.CCTextComponent;
import ro.dalvetec.contentcompletion.editor.CompletionHandler;
import ro.dalvetec.contentcompletion.editor.CompletionTriggerListener;
import ro.dalvetec.contentcompletion.token.TokenAtOffset;
import ro.dalvetec.contentcompletion.token.TokenUtils;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;

/**
 * The typing support of the text pages of structured text languages (JSON and the like): quotes
 * typed at a value boundary are paired, Enter may indent the new line, a chosen completion replaces
 * the text typed for it and may bring a separator after the value before it. The language
 * handlers tell the kinds of the tokens of their language and refine each step.
 */
public abstract class TextCompletionSupport extends CompletionHandler {

  /**
   * The text component whose keys are handled.
   */
  protected final CCTextComponent msp;

  /**
   * <code>true</code> to pair the quotes typed at a value boundary.
   */
  private final boolean pairQuotes;

  /**
   * <code>true</code> to let {@link #handleEnterKey(boolean, boolean, boolean, boolean)} handle
   * Enter.
   */
  private final boolean smartEnter;

  /**
   * <code>true</code> to add the separator the value before an inserted completion needs.
   */
  private final boolean trailingSeparators;

  /**
   * <code>true</code> while a completion is in progress.
   */
  private boolean completionActive;

  /**
   * The caret offset when the completion in progress started, -1 when none.
   */
  private int initialCaretOffset = -1;

  /**
   * <code>true</code> when a listener shows the proposals of a completion.
   */
  private boolean proposalsShown;

  /**
   * Constructor.
   *
   * @param msp The text component whose keys are handled.
   * @param pairQuotes <code>true</code> to pair the quotes typed at a value boundary.
   * @param smartEnter <code>true</code> to let the language handle Enter.
   * @param trailingSeparators <code>true</code> to add the separator the value before an inserted
   * completion needs.
   */
  protected TextCompletionSupport(CCTextComponent msp, boolean pairQuotes, boolean smartEnter,
      boolean trailingSeparators) {
    super(msp);
    this.msp = msp;
    this.pairQuotes = pairQuotes;
    this.smartEnter = smartEnter;
    this.trailingSeparators = trailingSeparators;
  }

  /**
   * Handles Enter, the quotes and the characters that end a completion, then processes the key.
   *
   * @see ro.dalvetec.contentcompletion.editor.CompletionHandler#processKeyEvent(java.awt.event.KeyEvent)
   */
  @Override
  public void processKeyEvent(KeyEvent e) {
    boolean hasSelection = msp.getSelectionStart() != msp.getSelectionEnd();
    if (smartEnter && e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ENTER
        && e.getModifiersEx() == 0
        && handleEnterKey(hasSelection, completionActive, false, false)) {
      e.consume();
      return;
    }
    if (completionActive && e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      cancelCompletion();
    }
    SyntaxDocumentBase document = (SyntaxDocumentBase) msp.getDocument();
    if (e.getID() == KeyEvent.KEY_TYPED && e.getKeyChar() == '"' && pairQuotes && !hasSelection) {
      int offset = msp.getCaretPosition();
      if (isAtValueBoundary(offset)) {
        try {
          document.insertString(offset, getInsertionString(document, offset, e.getKeyChar()), null);
          msp.setCaretPosition(offset + 1);
          e.consume();
          requestCompletion(e.getKeyChar());
          return;
        } catch (BadLocationException ex) {
          // Typed as any other character.
        }
      }
    }
    super.processKeyEvent(e);
    if (e.getID() == KeyEvent.KEY_TYPED) {
      int caret = msp.getCaretPosition();
      int tokenKind = getTokenKind(caret);
      if (e.getKeyChar() == '"' && pairQuotes) {
        insertEmptyQuotes(e.getKeyChar(), tokenKind, document, caret);
      }
      if (completionActive && (isSeparatorToken(tokenKind) || isEndOfObjectToken(tokenKind))) {
        cancelCompletion();
      }
    }
  }

  /**
   * @param offset An offset of the document.
   * @return The kind of the token at the offset, -1 when there is none.
   */
  protected int getTokenKind(int offset) {
    int kind = -1;
    try {
      TokenAtOffset token = TokenUtils.getTokenAt((SyntaxDocumentBase) msp.getDocument(), offset);
      if (token != null) {
        kind = token.getType();
      }
    } catch (BadLocationException e) {
      // No token there.
    }
    return kind;
  }

  /**
   * @see ro.dalvetec.contentcompletion.editor.CompletionHandler#requestCompletion(char)
   */
  @Override
  protected void requestCompletion(char ch) {
    if (proposalsShown) {
      setCompletionActive(true);
      initialCaretOffset = msp.getCaretPosition();
    }
    super.requestCompletion(ch);
  }

  /**
   * @see ro.dalvetec.contentcompletion.editor.CompletionHandler#setCompletionTriggerListener(ro.dalvetec.contentcompletion.editor.CompletionTriggerListener)
   */
  @Override
  public void setCompletionTriggerListener(CompletionTriggerListener listener) {
    proposalsShown = listener != null;
    super.setCompletionTriggerListener(listener);
  }

  /**
   * @see ro.dalvetec.contentcompletion.editor.CompletionHandler#cancelCompletion()
   */
  @Override
  public void cancelCompletion() {
    setCompletionActive(false);
    super.cancelCompletion();
  }

  /**
   * @param active <code>true</code> while a completion is in progress.
   */
  protected void setCompletionActive(boolean active) {
    this.completionActive = active;
    if (!active) {
      initialCaretOffset = -1;
    }
  }

  /**
   * @return <code>true</code> while a completion is in progress.
   */
  public boolean isCompletionActive() {
    return completionActive;
  }

  /**
   * @return The caret offset when the completion in progress started, the caret offset when none
   * is.
   */
  protected int getInitialCaretOffset() {
    return initialCaretOffset != -1 ? initialCaretOffset : msp.getCaretPosition();
  }

  /**
   * Inserts a chosen completion in place of the text typed for it.
   *
   * @param completionItem The chosen completion.
   * @param triggerChar The character that started the completion.
   * @param triggerCharsSoFar The text typed since the completion started.
   * @return <code>true</code> if it was inserted, <code>false</code> if the insertion was cancelled.
   */
  protected boolean insertCompletion(CompletionItem completionItem, char triggerChar,
      String triggerCharsSoFar) {
    String typed = triggerCharsSoFar != null ? triggerCharsSoFar : "";
    int caret = msp.getCaretPosition();
    int start = getReplacementStart(caret, typed, typed.length(), typed.startsWith("\""));
    int tokenKind = getTokenKind(caret);
    msp.beginCompoundUndoableEdit();
    try {
      msp.setCaretPosition(Math.max(0, Math.min(start, caret)));
      msp.moveCaretPosition(caret);
      int caretInItem = CompletionHandler.insertCompletion(msp, completionItem, typed, false);
      msp.setCaretPosition(Math.min(start, caret) + caretInItem);
      if (trailingSeparators && isStringOrValueToken(getTokenKind(msp.getCaretPosition()))) {
        insertTrailingComma(triggerChar);
      }
    } catch (CancelledException e) {
      return false;
    } finally {
      msp.endCompoundUndoableEdit();
    }
    onCompletionInserted(null);
    if (isRequiredItem(triggerChar, completionItem, typed, tokenKind)) {
      // A key that needs its value: propose the values next.
      requestCompletion(triggerChar);
    }
    return true;
  }

  /**
   * Where the text a completion replaces starts.
   *
   * @param offset The caret offset.
   * @param triggerChars The text typed since the completion started.
   * @param prefixLength The length of that text.
   * @param isQuotedPropName <code>true</code> when the text is a quoted property name.
   * @return The start offset: before the typed text, after an offset the language ignores.
   */
  protected int getReplacementStart(int offset, String triggerChars, int prefixLength,
      boolean isQuotedPropName) {
    int start = Math.max(0, offset - prefixLength);
    int ignored = getIgnoredOffset(offset);
    if (ignored >= start && ignored < offset) {
      start = ignored + 1;
    }
    return start;
  }

  /**
   * @param caretOffset The caret offset.
   * @return An offset before the caret whose character is kept when a completion is inserted, -1
   * when none.
   */
  protected int getIgnoredOffset(int caretOffset) {
    return -1;
  }

  /**
   * Removes the blank line after the line of the caret, left over by an edit.
   *
   * @param lineDelta Which line, counted from the one after the caret line.
   * @param caretShift How much to move the caret once the line is removed, -1 to keep it.
   */
  protected void handleRemoveEmptyLine(int lineDelta, int caretShift) {
    SyntaxDocumentBase document = (SyntaxDocumentBase) msp.getDocument();
    try {
      int caret = msp.getCaretPosition();
      int line = document.getLineOfOffset(caret) + 1 + lineDelta;
      if (line <= document.getLineCount()
          && document.getLineText(line).toString().trim().isEmpty()) {
        int start = document.getOffsetOfLineStart(line);
        int end = Math.min(document.getOffsetOfLineEnd(line), document.getLength());
        if (end > start && line < document.getLineCount()) {
          document.remove(start, end - start);
          if (caretShift >= 0) {
            msp.setCaretPosition(Math.min(caret + caretShift, document.getLength()));
          }
        }
      }
    } catch (BadLocationException e) {
      // Nothing to remove.
    }
  }

  /**
   * Prepares a completion for its insertion as an item of an array: without the white space around
   * it.
   *
   * @param text The text of the completion.
   * @param caretOffset Where the caret goes in it, -1 for its end.
   * @return The text to insert and where the caret goes in it.
   */
  protected CompletionHandler.InsertionData prepareArrayInsertion(String text, int caretOffset) {
    int lead = 0;
    while (lead < text.length() && Character.isWhitespace(text.charAt(lead))) {
      lead++;
    }
    String trimmed = text.trim();
    int caret = caretOffset == -1 ? -1 : Math.max(0, Math.min(caretOffset - lead, trimmed.length()));
    return new CompletionHandler.InsertionData(trimmed, caret);
  }

  /**
   * @param offset An offset of the document.
   * @return <code>true</code> if a value starts or ends there, so a typed quote is paired.
   */
  protected boolean isAtValueBoundary(int offset) {
    return true;
  }

  /**
   * @param document The document.
   * @param offset Where the character is typed.
   * @param triggerCharacter The typed character.
   * @return What is inserted for it: the character and its pair.
   */
  protected String getInsertionString(SyntaxDocumentBase document, int offset, char triggerCharacter) {
    return new String(new char[] {triggerCharacter, triggerCharacter});
  }

  /**
   * @param triggerCharacter The character that started the completion.
   * @param completionItem A completion item.
   * @param triggerCharacters The text typed since the completion started.
   * @param tokenKind The kind of the token at the caret.
   * @return <code>true</code> if the item needs a value after it, proposed once it is inserted.
   */
  protected boolean isRequiredItem(char triggerCharacter, CompletionItem completionItem,
      String triggerCharacters, int tokenKind) {
    return false;
  }

  /**
   * Called after a quote was typed into the document; the languages add what follows it.
   *
   * @param triggerChar The typed quote.
   * @param tokenKind The kind of the token at the caret.
   * @param document The document.
   * @param caretOffset The caret offset.
   */
  protected void insertEmptyQuotes(char triggerChar, int tokenKind, SyntaxDocumentBase document,
      int caretOffset) {
    // Nothing beyond the typed quote.
  }

  /**
   * Handles Enter.
   *
   * @param hasSelection <code>true</code> if text is selected.
   * @param isAutoPopupCCShown <code>true</code> while proposals are shown.
   * @param isAutoInsertCCOn <code>true</code> when a single proposal is inserted at once.
   * @param termination <code>true</code> when Enter ends a completion.
   * @return <code>true</code> if the key was handled; else it is processed as usual.
   */
  protected boolean handleEnterKey(boolean hasSelection, boolean isAutoPopupCCShown,
      boolean isAutoInsertCCOn, boolean termination) {
    return false;
  }

  /**
   * @param tokenKind A token kind.
   * @return <code>true</code> for a string or another value.
   */
  protected boolean isStringOrValueToken(int tokenKind) {
    return false;
  }

  /**
   * @param tokenKind A token kind.
   * @return <code>true</code> for a name (a property key).
   */
  protected boolean isNameToken(int tokenKind) {
    return false;
  }

  /**
   * @param tokenKind A token kind.
   * @return <code>true</code> for a separator, which ends a completion.
   */
  public boolean isSeparatorToken(int tokenKind) {
    return false;
  }

  /**
   * @param tokenKind A token kind.
   * @return <code>true</code> for the end of an object, which ends a completion.
   */
  protected boolean isEndOfObjectToken(int tokenKind) {
    return false;
  }

  /**
   * Adds the separator that the value before an inserted completion needs, then ends the
   * completion.
   *
   * @param triggerChar The character that started the completion.
   */
  protected void insertTrailingComma(char triggerChar) {
    setCompletionActive(false);
  }

  /**
   * Called once a completion was inserted: ends it.
   *
   * @param schemaVersion The version of the schema the completion came from, <code>null</code> if
   * not known.
   */
  protected void onCompletionInserted(String schemaVersion) {
    setCompletionActive(false);
  }
}

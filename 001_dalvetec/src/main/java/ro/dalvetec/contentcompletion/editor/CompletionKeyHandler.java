package ro.dalvetec.contentcompletion.editor;

import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Routes the key events of a {@link CCTextComponent} through the completion logic: quotes typed
 * over, characters that start a completion, and the insertion of the chosen completion item.
 * <p>
 * The text component hands every key event to {@link #processKeyEvent(KeyEvent)}. The steps run
 * in this order:
 * <ol>
 * <li>{@link #handleOverTypedQuote(KeyEvent)}: a result of 3 means the event was used to step
 * over a closing quote and nothing else happens;</li>
 * <li>{@link #handleSlashKey(KeyEvent)}: a result of 1 or 2 asks for a completion once the key
 * was processed;</li>
 * <li>{@link #handleKeyEvent(KeyEvent)}: the default processing, which subclasses extend;</li>
 * <li>{@link #handleQuoteTyped(int)} for a typed quote that reached the document;</li>
 * <li>{@link #handleKeyTyped(KeyEvent)} for the clean-up that follows the processing;</li>
 * <li>the completion request, through the {@link CompletionTriggerListener}.</li>
 * </ol>
 */
public abstract class CompletionKeyHandler extends CompletionHandler {

  /** Logger for logging. */
  private static final Logger LOG = LoggerFactory.getLogger(CompletionKeyHandler.class.getName());

  /** Result of {@link #handleOverTypedQuote(KeyEvent)} when the quote was stepped over. */
  protected static final int QUOTE_OVERTYPED = 3;

  /** How the typed characters are treated by the current completion; may be <code>null</code>. */
  protected CompletionCharContext completionContext;

  /** <code>true</code> to pair quotes, close tags and the like while typing. */
  protected boolean smartEditingEnabled = true;

  /** <code>true</code> to insert the pieces smart editing adds (closing quotes, end tags). */
  protected boolean autoInsertEnabled = true;

  /** The modifiers of a key event that may start a completion with the trigger character. */
  protected int completionModifiers = 0;

  /** The character that starts a completion when typed. */
  protected char completionTriggerChar = '<';

  /** Where the text being completed starts, -1 when no completion is in progress. */
  private int completionStartOffset = -1;

  /**
   * @param textComponent The text component whose keys are handled.
   */
  protected CompletionKeyHandler(CCTextComponent textComponent) {
    super(textComponent);
  }

  /**
   * Processes a key event of the text component.
   *
   * @param e The key event.
   */
  public void processKeyEvent(KeyEvent e) {
    if (handleOverTypedQuote(e) == QUOTE_OVERTYPED) {
      return;
    }
    int slashResult = handleSlashKey(e);
    int flags = getCompletionFlags(e);
    handleKeyEvent(e);
    if (e.getID() == KeyEvent.KEY_TYPED && !e.isConsumed() && smartEditingEnabled
        && (e.getKeyChar() == '"' || e.getKeyChar() == '\'')) {
      handleQuoteTyped(e.getKeyChar());
    }
    handleKeyTyped(e);
    if (slashResult != 0 || flags != 0 || isCompletionTrigger(e)) {
      requestCompletion(e.getKeyChar());
    }
  }

  /**
   * @param e A key event.
   * @return <code>true</code> when the event types the completion trigger character outside
   * comments and CDATA sections.
   */
  private boolean isCompletionTrigger(KeyEvent e) {
    boolean trigger = false;
    if (e.getID() == KeyEvent.KEY_TYPED && e.getKeyChar() == completionTriggerChar
        && (e.getModifiersEx() & ~KeyEvent.SHIFT_DOWN_MASK) == completionModifiers) {
      Document document = textComponent.getDocument();
      trigger = !(document instanceof SyntaxDocumentBase)
          || isNotSpecialContext((SyntaxDocumentBase) document, textComponent.getCaretPosition());
    }
    return trigger;
  }

  /**
   * Marks the caret as the start of the text being completed and tells the listener that a
   * completion should be shown.
   *
   * @param ch The character that asked for it.
   */
  @Override
  protected void requestCompletion(char ch) {
    completionStartOffset = textComponent.getCaretPosition();
    super.requestCompletion(ch);
  }

  /**
   * Ends the completion in progress and hides its proposals.
   */
  @Override
  public void cancelCompletion() {
    completionStartOffset = -1;
    super.cancelCompletion();
  }

  /**
   * Called for every event after its processing, for the clean-up of the states kept between
   * keys. Escape ends the completion in progress.
   *
   * @param e The key event.
   */
  protected void handleKeyTyped(KeyEvent e) {
    if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ESCAPE
        && completionStartOffset != -1) {
      cancelCompletion();
    }
  }

  /**
   * Called when a character is typed while a completion is in progress.
   *
   * @param ch The typed character.
   * @param insertedItem The selected completion item, <code>null</code> if none.
   * @param item The text typed since the completion started.
   * @param caretPosition Where the character is inserted.
   * @return <code>true</code> if the completion item was inserted.
   */
  protected boolean onCharInserted(char ch, CompletionItem insertedItem, String item,
      int caretPosition) {
    boolean inserted = false;
    if (insertedItem != null && item != null && isValidCompletionText(item)
        && (completionContext == null || completionContext.isSeparator(ch))
        && isNotSpace(ch) && isAttributeValueEnd(ch)) {
      insertCompletion(insertedItem, ch, item);
      inserted = true;
    }
    return inserted;
  }

  /**
   * Called after a quote was typed into the document.
   *
   * @param keyChar The quote character.
   */
  protected void handleQuoteTyped(int keyChar) {
    // Nothing to pair in plain text.
  }

  /**
   * Gives the chance to step over a closing quote instead of typing a second one.
   *
   * @param e The key event.
   * @return {@link #QUOTE_OVERTYPED} if the event was used that way, 0 otherwise.
   */
  protected int handleOverTypedQuote(KeyEvent e) {
    return 0;
  }

  /**
   * Keys that start a completion once processed: 2 for a slash, 1 for an entity reference.
   *
   * @param e The key event.
   * @return 0 when the key starts no completion.
   */
  protected int handleSlashKey(KeyEvent e) {
    return 0;
  }

  /**
   * The processing of a key event: the default one of the text component.
   *
   * @param e The key event.
   * @return 0.
   */
  protected int handleKeyEvent(KeyEvent e) {
    textComponent.superProcessKeyEvent(e);
    return 0;
  }

  /**
   * Inserts a completion item in place of the text typed since the completion started.
   *
   * @param insertedItem The item to insert.
   * @param ch The character that ended the completion, 0 if none.
   * @param lookupName The text typed since the completion started.
   * @return <code>true</code> if text after the caret was replaced too.
   */
  protected boolean insertCompletion(CompletionItem insertedItem, char ch, String lookupName) {
    int start = getCompletionStartOffset();
    int caret = textComponent.getCaretPosition();
    if (start < 0 || start > caret) {
      start = caret;
    }
    String insert = insertedItem.getInsertString();
    textComponent.beginCompoundUndoableEdit();
    try {
      Document document = textComponent.getDocument();
      document.remove(start, caret - start);
      document.insertString(start, insert, null);
      int caretInItem = insertedItem.getCaretPosition();
      if (caretInItem < 0 || caretInItem > insert.length()) {
        caretInItem = insert.length();
      }
      textComponent.setCaretPosition(start + caretInItem);
    } catch (BadLocationException e) {
      LOG.warn(e.getMessage(), e);
    } finally {
      textComponent.endCompoundUndoableEdit();
    }
    completionStartOffset = -1;
    return false;
  }

  /**
   * @param e The key event.
   * @return Flags for the completion the event starts, 0 if it starts none.
   */
  protected int getCompletionFlags(KeyEvent e) {
    return 0;
  }

  /**
   * @param str The text typed since the completion started.
   * @return <code>true</code> when it can be completed.
   */
  protected boolean isValidCompletionText(String str) {
    return str.length() > 0;
  }

  /**
   * @param typedChar A typed character.
   * @return <code>true</code> when it ends an attribute value being completed.
   */
  protected boolean isAttributeValueEnd(char typedChar) {
    return true;
  }

  /**
   * @param typedChar A typed character.
   * @return <code>true</code> when it is not white space.
   */
  protected boolean isNotSpace(char typedChar) {
    return !Character.isWhitespace(typedChar);
  }

  /**
   * @return <code>true</code> when a completion with a single proposal inserts it at once.
   */
  public boolean isAutoCompleteEnabled() {
    return false;
  }

  /**
   * @param sDoc The document.
   * @param caretOffset The caret offset.
   * @return <code>false</code> when typing there starts no completion (a comment, for example).
   */
  protected boolean isNotSpecialContext(SyntaxDocumentBase sDoc, int caretOffset) {
    return true;
  }

  /**
   * @return Where the text being completed starts, the caret position when no completion is in
   * progress.
   */
  protected int getCompletionStartOffset() {
    return completionStartOffset != -1 ? completionStartOffset : textComponent.getCaretPosition();
  }

  /**
   * @param offset Where the text being completed starts, -1 when no completion is in progress.
   */
  public void setCompletionStartOffset(int offset) {
    this.completionStartOffset = offset;
  }

  /**
   * @param context How the typed characters are treated by the current completion.
   */
  public void setCompletionContext(CompletionCharContext context) {
    this.completionContext = context;
  }

  /**
   * @param enabled <code>true</code> to pair quotes, close tags and the like while typing.
   */
  public void setSmartEditingEnabled(boolean enabled) {
    this.smartEditingEnabled = enabled;
  }

  /**
   * @param enabled <code>true</code> to insert the pieces smart editing adds.
   */
  public void setAutoInsertEnabled(boolean enabled) {
    this.autoInsertEnabled = enabled;
  }

  /**
   * @param triggerChar The character that starts a completion when typed.
   * @param modifiers The extended modifiers it is typed with (Shift ignored).
   */
  public void setCompletionTrigger(char triggerChar, int modifiers) {
    this.completionTriggerChar = triggerChar;
    this.completionModifiers = modifiers;
  }
}

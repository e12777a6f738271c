package ro.dalvetec.contentcompletion;

import ro.dalvetec.contentcompletion.editor.CCTextComponent;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * The typing support of a structured text language ({@link TextCompletionSupport}) under the
 * names the YAML completion handler gives its steps: the word boundary where a quote is paired,
 * the items that ask for their value at once, what follows a typed quote, the insertion of the
 * chosen item, the delimiter, key and comment tokens, and the separator the previous value needs.
 */
public abstract class ContentCompletionHandler extends TextCompletionSupport {

  /**
   * Constructor.
   *
   * @param component The text component whose keys are handled.
   * @param pairQuotes <code>true</code> to pair the quotes typed on a word boundary.
   * @param smartEnter <code>true</code> to let the language handle Enter.
   * @param trailingSeparators <code>true</code> to add the separator the value before an inserted
   * item needs.
   */
  protected ContentCompletionHandler(CCTextComponent component, boolean pairQuotes,
      boolean smartEnter, boolean trailingSeparators) {
    super(component, pairQuotes, smartEnter, trailingSeparators);
  }

  /**
   * @param offset An offset of the document.
   * @return <code>true</code> if the offset is on a word boundary, so a typed quote is paired.
   */
  protected boolean isWordBoundary(int offset) {
    return super.isAtValueBoundary(offset);
  }

  @Override
  protected final boolean isAtValueBoundary(int offset) {
    return isWordBoundary(offset);
  }

  /**
   * @param c The character that started the completion.
   * @param item The inserted item.
   * @param prefix The text typed for it.
   * @param docOffs Where the completion started.
   * @return <code>true</code> if the completion goes on with the values of the item.
   */
  protected boolean shouldAutoComplete(char c, CompletionItem item, String prefix, int docOffs) {
    return false;
  }

  @Override
  protected final boolean isRequiredItem(char triggerCharacter, CompletionItem completionItem,
      String triggerCharacters, int tokenKind) {
    return shouldAutoComplete(triggerCharacter, completionItem, triggerCharacters,
        getInitialCaretOffset());
  }

  /**
   * Called after a quote was typed; the language adds what follows it.
   *
   * @param c The typed character.
   * @param tokenType The type of the token at the caret.
   * @param doc The document.
   * @param docOffs The caret offset.
   */
  protected void handleCharInserted(char c, int tokenType, SyntaxDocumentBase doc, int docOffs) {
    super.insertEmptyQuotes(c, tokenType, doc, docOffs);
  }

  @Override
  protected final void insertEmptyQuotes(char triggerChar, int tokenKind,
      SyntaxDocumentBase document, int caretOffset) {
    handleCharInserted(triggerChar, tokenKind, document, caretOffset);
  }

  /**
   * Inserts the chosen item in place of the text typed for it.
   *
   * @param item The chosen item.
   * @param c The character that started the completion.
   * @param prefix The text typed since the completion started.
   * @return <code>true</code> if it was inserted.
   */
  protected boolean insertSelectedItem(CompletionItem item, char c, String prefix) {
    return super.insertCompletion(item, c, prefix);
  }

  @Override
  protected final boolean insertCompletion(CompletionItem completionItem, char triggerChar,
      String triggerCharsSoFar) {
    boolean inserted = insertSelectedItem(completionItem, triggerChar, triggerCharsSoFar);
    if (inserted) {
      processInsertedText(completionItem.getInsertString());
    }
    return inserted;
  }

  /**
   * Called with the text of an item once it is inserted. Nothing by default.
   *
   * @param s The text of the inserted item.
   */
  protected void processInsertedText(String s) {
    // The languages that rework the inserted text do it here.
  }

  /**
   * @param tokenType A token type.
   * @return <code>true</code> for a delimiter, which ends a completion.
   */
  protected boolean isDelimiterToken(int tokenType) {
    return false;
  }

  @Override
  public final boolean isSeparatorToken(int tokenKind) {
    return isDelimiterToken(tokenKind);
  }

  /**
   * @param tokenType A token type.
   * @return <code>true</code> for a key (a property name).
   */
  protected boolean isKeyToken(int tokenType) {
    return false;
  }

  @Override
  protected final boolean isNameToken(int tokenKind) {
    return isKeyToken(tokenKind);
  }

  /**
   * @param tokenType A token type.
   * @return <code>true</code> for a comment, where nothing is completed.
   */
  public boolean isCommentToken(int tokenType) {
    return false;
  }

  /**
   * @param tokenType A token type.
   * @return <code>true</code> if a value may be typed in the token, outside a block.
   */
  protected boolean acceptsNonBlockCode(int tokenType) {
    return false;
  }

  /**
   * @return <code>true</code> if the language handles keys beyond the steps above; none does by
   * default.
   */
  protected boolean isExtraHandlingEnabled() {
    return false;
  }

  /**
   * @param pos The caret offset.
   * @return An offset before the caret whose character is kept when an item is inserted, -1 for
   * none.
   */
  protected int getAdjustedOffset(int pos) {
    return super.getIgnoredOffset(pos);
  }

  @Override
  protected final int getIgnoredOffset(int caretOffset) {
    return getAdjustedOffset(caretOffset);
  }

  /**
   * Adds the separator the value before the caret needs. Ends the completion by default.
   *
   * @param c The character that started the completion.
   */
  protected void handleQuoteChar(char c) {
    super.insertTrailingComma(c);
  }

  @Override
  protected final void insertTrailingComma(char triggerChar) {
    handleQuoteChar(triggerChar);
  }

  /**
   * Where the caret goes after an insertion.
   *
   * @param totalInsert The offset after the inserted text.
   * @param text The inserted text.
   * @param linesToGet The number of lines the insertion took.
   * @param afterEnter <code>true</code> when the insertion followed Enter.
   * @return The caret offset: after the inserted text by default.
   */
  protected int computeCaretOffset(int totalInsert, String text, int linesToGet, boolean afterEnter) {
    return totalInsert;
  }

  /**
   * @return The offset where the completion in progress started.
   */
  protected int getCompletionOffset() {
    return getInitialCaretOffset();
  }

  /**
   * Shows the proposals for the caret position.
   *
   * @param prefixLength The length of the text typed for the completion.
   * @param caretOffset Where the caret goes, -1 to keep it.
   */
  protected void showCompletionWindow(int prefixLength, int caretOffset) {
    if (caretOffset >= 0) {
      textComponent.setCaretPosition(caretOffset);
    }
    requestCompletion('\0');
  }

  /**
   * Brings the proposals up to date after an edit of the language: asked for again when
   * <code>show</code>; else the trigger listener updates them as the user types on.
   *
   * @param show <code>true</code> to ask for the proposals of the caret position again.
   */
  protected void updateCompletionWindow(boolean show) {
    if (show) {
      requestCompletion('\0');
    }
  }
}

package ro.dalvetec.contentcompletion;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Base of the content completion providers of text areas: a {@link CCManager} that proposes, for
 * the word before the caret, the suggestions of {@link #getDefaultSuggestions()} that start with
 * it. The subclasses tell which characters start and end a completion, and may compute the
 * proposals themselves.
 */
public abstract class AbstractCompletionProvider implements CCManager {

  /**
   * @param ch A typed character.
   * @return <code>true</code> when the character starts a completion.
   */
  public abstract boolean isTriggerChar(char ch);

  /**
   * @return The suggestions offered at any place, or <code>null</code> when there are none.
   */
  protected abstract List<CompletionItem> getDefaultSuggestions();

  /**
   * @param ch A typed character.
   * @return <code>true</code> when typing the character opens the proposals by itself; the
   *     trigger characters by default.
   */
  public boolean isAutoTriggerChar(char ch) {
    return isTriggerChar(ch);
  }

  /**
   * @param typed The typed character.
   * @param previous The character before it.
   * @return <code>true</code> when the typed character ends the word being completed; a
   *     whitespace by default.
   */
  public boolean isEndOfLine(char typed, char previous) {
    return Character.isWhitespace(typed);
  }

  /**
   * @return <code>true</code> when the proposals are offered whatever the context (as words of
   *     the content are); <code>false</code> for the providers offered only where their grammar
   *     applies.
   */
  public boolean isAlwaysEnabled() {
    return false;
  }

  /**
   * @return <code>true</code> when proposals are offered before any character of the word is
   *     typed.
   */
  public boolean allowsEmptyPrefix() {
    return false;
  }

  /**
   * @param offset An offset.
   * @param doc The document.
   * @return The documentation of what is at the offset, or <code>null</code>.
   */
  public String getTooltip(int offset, SyntaxDocumentBase doc) {
    return null;
  }

  /**
   * @param prefix The text typed before the offset.
   * @param doc The document.
   * @param offset The offset.
   * @return The items of the signature popup at the offset, or <code>null</code> when there are
   *     none.
   */
  public EditorCompletionItem[] getCompletionItems(String prefix, Document doc, int offset) {
    return null;
  }

  /**
   * @param prefix The text typed before the offset.
   * @param doc The document.
   * @param offset The offset.
   * @return The items of the signature popup at the offset, those of
   *     {@link #getCompletionItems(String, Document, int)} unless overridden.
   */
  public EditorCompletionItem[] getEditorItems(String prefix, Document doc, int offset) {
    return getCompletionItems(prefix, doc, offset);
  }

  /**
   * @return <code>true</code> if typing a trigger character shows the proposals by itself;
   *     <code>false</code> if they show only when asked for.
   */
  public boolean isAutoActivation() {
    return true;
  }

  /**
   * @return <code>true</code> if a single proposal is inserted at once, without showing it.
   */
  public boolean isAutoInsert() {
    return false;
  }

  /**
   * Proposes the default suggestions that start with the word before the offset.
   *
   * @param doc The document.
   * @param offset The caret offset.
   * @param ch The character that asked for the proposals, or -1 when they were asked for.
   * @return The prefix and its proposals; no proposals for an empty prefix unless
   *     {@link #allowsEmptyPrefix()}.
   */
  public CompletionResult getCompletionData(SyntaxDocumentBase doc, int offset, int ch) {
    String prefix = getPrefix(doc, offset);
    List<CompletionItem> proposals = new ArrayList<>();
    if (!prefix.isEmpty() || allowsEmptyPrefix()) {
      List<CompletionItem> suggestions = getDefaultSuggestions();
      if (suggestions != null) {
        for (CompletionItem item : suggestions) {
          String render = item.getRenderString();
          if (render != null && render.startsWith(prefix)) {
            proposals.add(item);
          }
        }
      }
    }
    return new CompletionResult(prefix, proposals);
  }

  /**
   * @return The word before the offset: the text back to a trigger character or to a character
   *     that ends a word.
   */
  private String getPrefix(SyntaxDocumentBase doc, int offset) {
    String prefix = "";
    try {
      String text = doc.getText(0, offset);
      int start = text.length();
      while (start > 0) {
        char c = text.charAt(start - 1);
        char previous = start > 1 ? text.charAt(start - 2) : '\n';
        if (isEndOfLine(c, previous) || isTriggerChar(c)) {
          break;
        }
        start--;
      }
      prefix = text.substring(start);
    } catch (BadLocationException e) {
      // An offset outside the document has no prefix.
    }
    return prefix;
  }

  /**
   * @return <code>true</code>.
   */
  @Override
  public boolean supportsCompletion() {
    return true;
  }

  /**
   * @see #getTooltip(int, SyntaxDocumentBase)
   */
  @Override
  public String getAnnotationAt(int offset, SyntaxDocumentBase doc) {
    return getTooltip(offset, doc);
  }

  /**
   * @see #isEndOfLine(char, char)
   */
  @Override
  public boolean isEndChar(char previous, char typed) {
    return isEndOfLine(typed, previous);
  }

  /**
   * @see #isAutoTriggerChar(char)
   * @see #isAutoActivation()
   */
  @Override
  public boolean isStartChar(char typed) {
    return isAutoActivation() && isAutoTriggerChar(typed);
  }

  /**
   * @return <code>false</code>: these providers propose no attributes of tags.
   */
  @Override
  public boolean isAttributeStartChar(char typed) {
    return false;
  }

  /**
   * @see #getCompletionData(SyntaxDocumentBase, int, int)
   */
  @Override
  public CompletionResult computeProposals(SyntaxDocumentBase doc, int offset, int ch) {
    return getCompletionData(doc, offset, ch);
  }

  /**
   * @see #getEditorItems(String, Document, int)
   */
  @Override
  public Object[] getPopupItems(String prefix, Document doc, int offset) {
    return getEditorItems(prefix, doc, offset);
  }

  /**
   * @return <code>null</code>: these providers know no entities.
   */
  @Override
  public String getEntityText(int offset, SyntaxDocumentBase doc) {
    return null;
  }
}

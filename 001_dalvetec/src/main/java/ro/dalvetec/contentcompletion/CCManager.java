package ro.dalvetec.contentcompletion;

import javax.swing.text.Document;

import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Proposes what to insert at a place of a document, and tells which typed characters start and
 * end a completion.
 */
public interface CCManager {

  /** @return <code>true</code> when this manager proposes anything. */
  boolean supportsCompletion();

  /**
   * @param offset An offset.
   * @param doc The document.
   * @return The documentation of what is at the offset, or <code>null</code>.
   */
  String getAnnotationAt(int offset, SyntaxDocumentBase doc);

  /**
   * @param previous The character before the one typed.
   * @param typed The character typed.
   * @return <code>true</code> when the typed character ends the completion.
   */
  boolean isEndChar(char previous, char typed);

  /**
   * @param typed A typed character.
   * @return <code>true</code> when it starts a completion, such as '&lt;'.
   */
  boolean isStartChar(char typed);

  /**
   * @param typed A typed character.
   * @return <code>true</code> when it starts the completion of an attribute.
   */
  boolean isAttributeStartChar(char typed);

  /**
   * @param doc The document.
   * @param offset The caret offset.
   * @param ch The character typed, or 0 when completion was asked for.
   * @return The proposals and the typed text they replace.
   */
  CompletionResult computeProposals(SyntaxDocumentBase doc, int offset, int ch);

  /**
   * @param title The name of the function being called.
   * @param doc The document.
   * @param offset The caret offset.
   * @return The signatures to show while the call is typed, or <code>null</code>.
   */
  Object[] getPopupItems(String title, Document doc, int offset);

  /**
   * @param offset An offset.
   * @param doc The document.
   * @return The replacement text of the entity reference at the offset, or <code>null</code>.
   */
  String getEntityText(int offset, SyntaxDocumentBase doc);
}

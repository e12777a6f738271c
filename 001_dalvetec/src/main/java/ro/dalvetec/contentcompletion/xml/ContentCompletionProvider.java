package ro.dalvetec.contentcompletion.xml;

import java.util.List;

import javax.swing.text.Document;

import ro.dalvetec.contentcompletion.CompletionResult;
import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.xml.parser.IDValue;

/**
 * Gives the content completion of an editor: the schema manager that answers it, the proposals
 * at a place and the characters that start or end it.
 */
public interface ContentCompletionProvider {

  /**
   * @return <code>true</code> when content completion is on.
   */
  boolean isEnabled();

  /**
   * @return The schema manager that answers the completion questions, or <code>null</code>.
   */
  SchemaManager getCompletionSource();

  /**
   * @param document The edited document.
   * @param start Where the replaced text starts.
   * @param offset The caret offset.
   * @return The proposals there, or <code>null</code>.
   */
  CompletionResult getCompletionResult(SyntaxDocumentBase document, int start, int offset);

  /**
   * @param offset The caret offset.
   * @param document The edited document.
   * @return The text before the caret that the proposals complete, or <code>null</code>.
   */
  String getCompletionPrefix(int offset, SyntaxDocumentBase document);

  /**
   * @param offset The caret offset.
   * @param document The edited document.
   * @return The text that a proposal replaces, or <code>null</code>.
   */
  String getCompletionText(int offset, SyntaxDocumentBase document);

  /**
   * @param previous The character before the typed one.
   * @param typed The typed character.
   * @return <code>true</code> when typing it opens the proposals.
   */
  boolean shouldActivate(char previous, char typed);

  /**
   * @param ch A character.
   * @return <code>true</code> when it opens the proposals.
   */
  boolean isActivationChar(char ch);

  /**
   * @param ch A character.
   * @return <code>true</code> when it closes the proposals.
   */
  boolean isTerminationChar(char ch);

  /**
   * @param renderType What the items are shown for.
   * @param document The edited document.
   * @param offset The place in it.
   * @return The editor completion items for that place, or <code>null</code>.
   */
  EditorCompletionItem[] getEditorCompletionItems(String renderType, Document document, int offset);

  /**
   * @param idValues The ID values of the document, proposed for references.
   */
  void setIdValues(List<IDValue> idValues);

  /**
   * @return The ID values of the document, or <code>null</code>.
   */
  List<IDValue> getIdValues();
}

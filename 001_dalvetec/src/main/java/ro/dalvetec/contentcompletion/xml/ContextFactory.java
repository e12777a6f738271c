package ro.dalvetec.contentcompletion.xml;

import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Builds the completion context at an offset of a document.
 */
public interface ContextFactory {

  /**
   * @param document The document.
   * @param offset The offset.
   * @return The context there.
   */
  Context createContext(SyntaxDocumentBase document, int offset);
}

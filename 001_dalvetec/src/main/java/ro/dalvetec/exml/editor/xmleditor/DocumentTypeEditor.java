package ro.dalvetec.exml.editor.xmleditor;

/**
 * The document type editor.
 */
public interface DocumentTypeEditor extends ContentCompletionHandler {

  /**
   * Adds a document type listener.
   */
  void addDocumentTypeListener(DocumentTypeListener documentTypeListener);

  /**
   * Removes a document type listener.
   */
  void removeDocumentTypeListener(DocumentTypeListener documentTypeListener);
}

package ro.dalvetec.exml;

/**
 * Handles document changed events.
 */
public interface DocumentChangeHandler {

  /**
   * The document has changed.
   * 
   * @param documentXml Contents of the document after the change.
   */
  void onDocumentChanged(final String documentXml);
}

package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;

/**
 * Callback that receives an Author document to process.
 */
public interface AuthorDocumentHandler {
	  /**
	   * Handles a document.
	   *
	   * @param document The document.
	   */
	  public void handleDocument(AuthorDocument document);
}

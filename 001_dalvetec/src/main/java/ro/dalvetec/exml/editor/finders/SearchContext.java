package ro.dalvetec.exml.editor.finders;

import java.io.IOException;

import ro.dalvetec.exml.resource.DocumentResource;

/**
 * Gives the documents that a search or a multi-file operation reads: the content of the open
 * editor of a document when there is one, else the document loaded from its URL.
 */
public interface SearchContext {
  /**
   * @param systemID The system ID of the document.
   * @param contentType The content type, or <code>null</code> to take it from the system ID.
   * @param highlightSyntax <code>true</code> to highlight the syntax of a loaded document.
   * @param validateOnLoad <code>true</code> to validate a loaded document.
   * @param noIndent <code>true</code> to keep the indentation of the document as it is.
   * @param useEditor <code>true</code> to use the content of an open editor.
   * @return The document.
   * @throws IOException When the document cannot be read.
   */
  DocumentResource createResource(String systemID, String contentType, boolean highlightSyntax,
      boolean validateOnLoad, boolean noIndent, boolean useEditor) throws IOException;
}

package ro.dalvetec.exml.editor.finders;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import ro.dalvetec.exml.resource.DocumentResource;

/**
 * Base of the document resolvers of the searches: keeps the documents it loaded, so that a search
 * reads each document once.
 */
public abstract class DocumentResolver implements SearchContext {
  /**
   * The documents loaded, by system ID.
   */
  private final Map<String, DocumentResource> cache = new HashMap<>();

  /**
   * Gives a document, from an open editor or loaded from its system ID.
   *
   * @param systemID The system ID of the document.
   * @param contentType The content type, or <code>null</code> to take it from the system ID.
   * @param highlightSyntax <code>true</code> to highlight the syntax of a loaded document.
   * @param validateOnLoad <code>true</code> to validate a loaded document.
   * @param noIndent <code>true</code> to keep the indentation of the document as it is.
   * @param useEditor <code>true</code> to use the content of an open editor.
   * @return The document.
   * @throws IOException When the document cannot be read.
   */
  public abstract DocumentResource getDocumentInfo(String systemID, String contentType, boolean highlightSyntax,
      boolean validateOnLoad, boolean noIndent, boolean useEditor) throws IOException;

  /**
   * @see ro.dalvetec.exml.editor.finders.SearchContext#createResource(java.lang.String, java.lang.String, boolean, boolean, boolean, boolean)
   */
  @Override
  public DocumentResource createResource(String systemID, String contentType, boolean highlightSyntax,
      boolean validateOnLoad, boolean noIndent, boolean useEditor) throws IOException {
    return getDocumentInfo(systemID, contentType, highlightSyntax, validateOnLoad, noIndent, useEditor);
  }

  /**
   * @param systemID A system ID.
   * @return The document loaded before for it, or <code>null</code>.
   */
  protected synchronized DocumentResource getCached(String systemID) {
    return cache.get(systemID);
  }

  /**
   * Keeps a loaded document.
   *
   * @param systemID The system ID.
   * @param document The document.
   */
  protected synchronized void cache(String systemID, DocumentResource document) {
    cache.put(systemID, document);
  }
}

package ro.dalvetec.exml.editor.xmleditor;

import java.net.URL;

/**
 * The xml editor access.
 */
public interface XmlEditorAccess {

  /**
   * Returns the document type provider.
   */
  DocumentTypeProvider getDocumentTypeProvider();

  /**
   * Returns the editor location.
   */
  URL getEditorLocation();

  /**
   * Returns the editor manager.
   */
  Object getEditorManager();

  /**
   * Resets the cache and validate.
   */
  void resetCacheAndValidate();

  /**
   * Validates the document.
   */
  void validateDocument();
}

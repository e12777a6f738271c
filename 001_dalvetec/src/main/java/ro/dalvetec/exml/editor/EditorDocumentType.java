package ro.dalvetec.exml.editor;

import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;

/**
 * The editor document type.
 */
public interface EditorDocumentType {

  /**
   * Returns the extensions bundle.
   */
  ExtensionsBundle getExtensionsBundle();
}

package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.exml.editor.persistance.PersistenceParser;

/**
 * The document type info.
 */
public interface DocumentTypeInfo {

  /**
   * Returns the actions descriptor.
   */
  Object getActionsDescriptor();

  /**
   * Returns the actions settings.
   */
  Object getActionsSettings();

  /**
   * Returns the document type.
   */
  DocumentTypePO getDocumentType();

  /**
   * Returns the extensions bundle.
   */
  ExtensionsBundle getExtensionsBundle();

  /**
   * Returns the persistence parser.
   */
  PersistenceParser getPersistenceParser();
}

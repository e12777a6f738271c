package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * The document type source.
 */
public interface DocumentTypeSource {

  /**
   * Returns the document type.
   */
  DocumentTypePO getDocumentType();
}

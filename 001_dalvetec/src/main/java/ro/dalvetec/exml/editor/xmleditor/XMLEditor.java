package ro.dalvetec.exml.editor.xmleditor;

import org.w3c.dom.DocumentType;

/**
 * The xmleditor.
 */
public interface XMLEditor {

  /**
   * Returns the document type.
   */
  DocumentType getDocumentType();
}

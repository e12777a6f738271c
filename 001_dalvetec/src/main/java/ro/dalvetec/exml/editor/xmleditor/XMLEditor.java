package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * An XML editor, as the transformation helpers see it.
 */
public interface XMLEditor {

  /**
   * Returns the document type of the edited document.
   *
   * @return The document type, or <code>null</code> if none matches.
   */
  DocumentTypePO getDocumentType();
}

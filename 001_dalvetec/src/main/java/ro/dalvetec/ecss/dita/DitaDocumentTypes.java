package ro.dalvetec.ecss.dita;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * The dita document types.
 */
public class DitaDocumentTypes {
  /**
   * Gets the document type.
   */
  public static DocumentTypePO getDocumentType() {
    return null;
  }
}

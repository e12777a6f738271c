package ro.dalvetec.ecss.dita;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * The DITA document types.
 */
public class DitaDocumentTypes {
  /**
   * Gets the DITA document type.
   *
   * @return The DITA document type, or <code>null</code> when it is not installed.
   */
  public static DocumentTypePO getDocumentType() {
    return DitaElementUtil.getDefaultDocumentType();
  }
}

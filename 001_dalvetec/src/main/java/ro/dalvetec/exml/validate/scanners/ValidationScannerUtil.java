package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.exml.editor.xslt.refactor.XslEditor;

/**
 * The validation scanner util.
 */
public class ValidationScannerUtil {
  /**
   * Is schema missing.
   * @param xslEditor The xsl editor.
   * @return The schema missing.
   */
  public static boolean isSchemaMissing(XslEditor xslEditor) {
    // W6 TODO
    return false;
  }
}

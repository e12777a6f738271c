package ro.dalvetec.ecss.dita;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The dita document detector.
 */
public class DitaDocumentDetector {
  /**
   * Tells if dita root.
   */
  public static boolean isDitaRoot(AuthorElement authorElement) {
    return false;
  }
}

package ro.dalvetec.ecss.dita.reference.keyref;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;

/**
 * The key info collector.
 */
public class KeyInfoCollector {
  /**
   * Gets the key scopes.
   */
  public static Object getKeyScopes(AuthorDocumentImpl authorDocumentImpl) {
    return null;
  }
}

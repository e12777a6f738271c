package ro.dalvetec.xml.catalogresolver;

/**
 * Receives messages produced while resolving entities through the catalogs.
 */
public interface CatalogMessageListener {

  /**
   * Handle catalog resolution message.
   * 
   * @param message the message.
   */
  void message(String message);
}

package ro.dalvetec.ecss.webapp.factory;

/**
 * The document factory.
 */
public class DocumentFactory {
  /**
   * Gets the instance.
   */
  public static DocumentFactory getInstance() {
    return null;
  }
}

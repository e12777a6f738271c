package ro.dalvetec.ecss.webapp;

/**
 * The properties url handler.
 */
public class PropertiesUrlHandler {
  /** The document properties. */
  private DocumentProperties documentProperties;

  /**
   * Constructor.
   */
  public PropertiesUrlHandler(DocumentProperties documentProperties) {
    this.documentProperties = documentProperties;
  }
}

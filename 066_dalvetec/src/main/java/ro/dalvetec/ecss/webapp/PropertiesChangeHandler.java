package ro.dalvetec.ecss.webapp;

/**
 * The properties change handler.
 */
public class PropertiesChangeHandler {
  /** The document properties. */
  private DocumentProperties documentProperties;

  /**
   * Constructor.
   */
  public PropertiesChangeHandler(DocumentProperties documentProperties) {
    this.documentProperties = documentProperties;
  }
}

package ro.dalvetec.ecss.webapp;

/**
 * The strict editing properties provider.
 */
public class StrictEditingPropertiesProvider {
  /** The document properties. */
  private DocumentProperties documentProperties;

  /**
   * Constructor.
   */
  public StrictEditingPropertiesProvider(DocumentProperties documentProperties) {
    this.documentProperties = documentProperties;
  }
}

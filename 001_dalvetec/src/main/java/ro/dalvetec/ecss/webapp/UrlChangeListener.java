package ro.dalvetec.ecss.webapp;

/**
 * The url change listener.
 */
public class UrlChangeListener {
  /** The model registry. */
  private ModelRegistry modelRegistry;

  /**
   * Constructor.
   */
  public UrlChangeListener(ModelRegistry modelRegistry) {
    this.modelRegistry = modelRegistry;
  }
}

package ro.dalvetec.ecss.webapp;

/**
 * The model registry listener.
 */
public class ModelRegistryListener {
  /** The model registry. */
  private ModelRegistry modelRegistry;

  /**
   * Constructor.
   */
  public ModelRegistryListener(ModelRegistry modelRegistry) {
    this.modelRegistry = modelRegistry;
  }
}

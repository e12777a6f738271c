package ro.dalvetec.ecss.webapp;

/**
 * The registry editing filter.
 */
public class RegistryEditingFilter {
  /** The model registry. */
  private ModelRegistry modelRegistry;

  /**
   * Constructor.
   */
  public RegistryEditingFilter(ModelRegistry modelRegistry) {
    this.modelRegistry = modelRegistry;
  }
}

package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The abstract renderer registry.
 */
public class AbstractRendererRegistry<T> {
  /** The supported names. */
  private String[] supportedNames;

  /**
   * Get supported names.
   * @return The supported names.
   */
  public String[] getSupportedNames() {
    return supportedNames;
  }
}

package ro.dalvetec.ecss.images.xmlimages.mathml;

/**
 * The namespace mapping.
 */
public class NamespaceMapping {
  /**
   * Gets the namespace.
   */
  public String getNamespace() {
    return null;
  }

  /**
   * Gets the prefix.
   */
  public String getPrefix() {
    return null;
  }
}

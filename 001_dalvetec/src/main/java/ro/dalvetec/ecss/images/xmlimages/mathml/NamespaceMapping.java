package ro.dalvetec.ecss.images.xmlimages.mathml;

/**
 * The namespace mapping.
 */
public interface NamespaceMapping {
  /**
   * Gets the namespace.
   */
  String getNamespace();

  /**
   * Gets the prefix.
   */
  String getPrefix();
}

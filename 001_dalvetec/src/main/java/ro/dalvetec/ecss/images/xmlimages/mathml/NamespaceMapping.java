package ro.dalvetec.ecss.images.xmlimages.mathml;

/**
 * The namespace mapping.
 */
public class NamespaceMapping {
  /** The text. */
  private String text;

  /** The text2. */
  private String text2;

  /**
   * Constructor.
   */
  public NamespaceMapping(String text, String text2) {
    this.text = text;
    this.text2 = text2;
  }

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

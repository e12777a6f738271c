package ro.dalvetec.exml.validate.scanners.markup;

/**
 * The markup a Markdown document is converted to before Schematron validation.
 */
public enum MarkupType {
  /** html. */
  HTML("html"),
  /** dita. */
  DITA("dita"),
  ;

  /** The key of the markup in the validator options. */
  private final String key;

  /**
   * Constructor.
   * @param key The key of the markup in the validator options.
   */
  MarkupType(String key) {
    this.key = key;
  }

  /**
   * Get key.
   * @return The key.
   */
  public String getKey() {
    return key;
  }
}

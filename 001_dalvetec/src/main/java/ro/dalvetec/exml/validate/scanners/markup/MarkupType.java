package ro.dalvetec.exml.validate.scanners.markup;

/**
 * The markup type.
 */
public enum MarkupType {
  /** html. */
  HTML,
  /** dita. */
  DITA,
  ;

  /**
   * Get key.
   * @return The key.
   */
  public String getKey() {
    return key;
  }
}

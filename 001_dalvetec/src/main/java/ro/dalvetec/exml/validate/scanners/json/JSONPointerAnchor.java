package ro.dalvetec.exml.validate.scanners.json;

/**
 * The jsonpointer anchor.
 */
public class JSONPointerAnchor {
  /** The text. */
  private String text;
  /** The json pointer. */
  private String jsonPointer;

  /**
   * Constructor.
   * @param text The text.
   */
  public JSONPointerAnchor(String text) {
    this.text = text;
  }

  /**
   * Get json pointer.
   * @return The json pointer.
   */
  public String getJsonPointer() {
    return jsonPointer;
  }
}

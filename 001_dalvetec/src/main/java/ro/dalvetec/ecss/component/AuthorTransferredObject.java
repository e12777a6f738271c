package ro.dalvetec.ecss.component;

/**
 * The author transferred object.
 */
public class AuthorTransferredObject {
  /** The text. */
  private String text;

  /** The text2. */
  private String text2;

  /** The value. */
  private Object value;

  /** The value2. */
  private Object value2;

  /** The value3. */
  private Object value3;

  /** The value4. */
  private Object value4;

  /** The value5. */
  private Object value5;

  /**
   * Constructor.
   */
  public AuthorTransferredObject(String text, String text2, Object value, Object value2, Object value3, Object value4, Object value5) {
    this.text = text;
    this.text2 = text2;
    this.value = value;
    this.value2 = value2;
    this.value3 = value3;
    this.value4 = value4;
    this.value5 = value5;
  }
}

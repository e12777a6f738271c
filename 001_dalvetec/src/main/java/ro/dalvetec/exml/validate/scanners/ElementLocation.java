package ro.dalvetec.exml.validate.scanners;

/**
 * The element location.
 */
public class ElementLocation {
  /** The line number. */
  private int lineNumber;
  /** The value. */
  private int value;
  /** The value2. */
  private int value2;
  /** The value3. */
  private int value3;
  /** The text. */
  private String text;

  /**
   * Constructor.
   * @param lineNumber The line number.
   * @param value The value.
   * @param value2 The value2.
   * @param value3 The value3.
   * @param text The text.
   */
  public ElementLocation(int lineNumber, int value, int value2, int value3, String text) {
    this.lineNumber = lineNumber;
    this.value = value;
    this.value2 = value2;
    this.value3 = value3;
    this.text = text;
  }
}

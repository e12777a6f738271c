package ro.dalvetec.ecss.extensions.api.node;

/**
 * The value of an attribute: the normalized value, the raw value as written in the document (with
 * its entity and character references) and whether it was specified or comes from the grammar
 * default.
 */
public class AttrValue {

  /**
   * An empty specified value.
   */
  public static final AttrValue EMPTY_VALUE = new AttrValue("");

  /**
   * The normalized value.
   */
  private final String value;

  /**
   * The value as written in the document.
   */
  private final String rawValue;

  /**
   * <code>true</code> if the value is in the document, <code>false</code> for a default value.
   */
  private final boolean specified;

  /**
   * A specified value whose raw form is the value itself.
   *
   * @param value The value.
   */
  public AttrValue(String value) {
    this(value, value, true);
  }

  /**
   * Constructor.
   *
   * @param value The normalized value.
   * @param rawValue The value as written in the document.
   * @param specified <code>false</code> for a default value from the grammar.
   */
  public AttrValue(String value, String rawValue, boolean specified) {
    this.value = value;
    this.rawValue = rawValue;
    this.specified = specified;
  }

  /**
   * @return The normalized value.
   */
  public String getValue() {
    return value;
  }

  /**
   * @return The value as written in the document.
   */
  public String getRawValue() {
    return rawValue;
  }

  /**
   * @return <code>true</code> if the value is in the document, <code>false</code> for a default
   * value.
   */
  public boolean isSpecified() {
    return specified;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return value;
  }
}

package ro.dalvetec.contentcompletion.xml;

/**
 * A proposed value shown to the user under a text of its own, such as an entry of a value list
 * that stands for an action rather than for a value.
 */
public class TextCIValue extends CIValue {
  /** The text shown for the value. */
  private final String textValue;

  /**
   * Constructor.
   *
   * @param value The value.
   * @param textValue The text shown for it.
   */
  public TextCIValue(String value, String textValue) {
    super(value);
    this.textValue = textValue;
  }

  /**
   * @return The text shown for the value.
   */
  public String getTextValue() {
    return textValue;
  }

  /**
   * Entries of the same kind with the same value are equal, whatever their text.
   *
   * @see ro.dalvetec.contentcompletion.xml.CIValue#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return obj != null && obj.getClass() == getClass() && super.equals(obj);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIValue#hashCode()
   */
  @Override
  public int hashCode() {
    return super.hashCode() + getClass().hashCode();
  }
}

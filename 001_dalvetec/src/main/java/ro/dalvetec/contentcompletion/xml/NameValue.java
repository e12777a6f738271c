package ro.dalvetec.contentcompletion.xml;

/**
 * A name and its value, such as an entity and its replacement text.
 */
public class NameValue {

  private final String name;
  private final String value;
  private final String documentation;

  /**
   * @param name The name.
   * @param value The value.
   * @param documentation Its documentation, or <code>null</code>.
   */
  public NameValue(String name, String value, String documentation) {
    this.name = name;
    this.value = value;
    this.documentation = documentation;
  }

  /** @return The documentation, or <code>null</code>. */
  public String getDocumentation() {
    return documentation;
  }

  /** @return The name. */
  public String getName() {
    return name;
  }

  /** @return The value. */
  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return name + "=" + value;
  }
}

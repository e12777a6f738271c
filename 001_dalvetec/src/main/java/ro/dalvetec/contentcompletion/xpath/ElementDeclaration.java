package ro.dalvetec.contentcompletion.xpath;

/**
 * A variable declared in the prolog of an XQuery module: its name, whether it is external (a
 * parameter the caller gives), the expression of its default or value, and the xqDoc comment
 * written before it.
 */
public class ElementDeclaration {

  /**
   * The name of a declaration.
   */
  public static class NameDescriptor {
    /**
     * The name as written, without the '$' (a QName, possibly prefixed).
     */
    public final String name;

    /**
     * @param name The name as written, without the '$'.
     */
    public NameDescriptor(String name) {
      this.name = name;
    }
  }

  /**
   * The name.
   */
  private final NameDescriptor nameDescriptor;

  /**
   * <code>true</code> for an external variable.
   */
  private final boolean external;

  /**
   * The expression of the default (external) or of the value, <code>null</code> when none.
   */
  private final String defaultValue;

  /**
   * The text of the xqDoc comment before the declaration, <code>null</code> when none.
   */
  private final String description;

  /**
   * Constructor.
   *
   * @param name The name as written, without the '$'.
   * @param external <code>true</code> for an external variable.
   * @param defaultValue The expression of the default or of the value, <code>null</code> when none.
   * @param description The xqDoc comment before the declaration, <code>null</code> when none.
   */
  public ElementDeclaration(String name, boolean external, String defaultValue, String description) {
    this.nameDescriptor = new NameDescriptor(name);
    this.external = external;
    this.defaultValue = defaultValue;
    this.description = description;
  }

  /**
   * @return The name.
   */
  public NameDescriptor getNameDescriptor() {
    return nameDescriptor;
  }

  /**
   * @return <code>true</code> for an external variable: a parameter of the query.
   */
  public boolean isParameterDeclaration() {
    return external;
  }

  /**
   * @return The expression of the default or of the value, <code>null</code> when none.
   */
  public String getDefaultValue() {
    return defaultValue;
  }

  /**
   * @return The xqDoc comment before the declaration, <code>null</code> when none.
   */
  public String getDescription() {
    return description;
  }
}

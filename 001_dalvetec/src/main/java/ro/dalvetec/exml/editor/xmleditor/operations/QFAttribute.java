package ro.dalvetec.exml.editor.xmleditor.operations;

/**
 * An attribute of an element a quick fix inserts.
 */
public class QFAttribute {

  /**
   * The local name.
   */
  private final String localName;

  /**
   * The namespace, may be <code>null</code>.
   */
  private final String namespace;

  /**
   * The value.
   */
  private final String value;

  /**
   * Creates the attribute.
   *
   * @param localName The local name.
   * @param namespace The namespace, may be <code>null</code>.
   * @param value The value.
   */
  public QFAttribute(String localName, String namespace, String value) {
    this.localName = localName;
    this.namespace = namespace;
    this.value = value;
  }

  /**
   * Returns the local name.
   *
   * @return The local name.
   */
  public String getLocalName() {
    return localName;
  }

  /**
   * Returns the namespace.
   *
   * @return The namespace, may be <code>null</code>.
   */
  public String getNamespace() {
    return namespace;
  }

  /**
   * Returns the value.
   *
   * @return The value.
   */
  public String getValue() {
    return value;
  }
}

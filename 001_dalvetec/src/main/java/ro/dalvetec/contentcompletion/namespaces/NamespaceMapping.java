package ro.dalvetec.contentcompletion.namespaces;

/**
 * A namespace prefix bound to a namespace URI, as the functions of a data source declare theirs.
 */
public class NamespaceMapping {

  /** The prefix. */
  private final String prefix;

  /** The namespace URI. */
  private final String namespaceURI;

  /**
   * Constructor.
   *
   * @param prefix The prefix.
   * @param namespaceURI The namespace URI.
   */
  public NamespaceMapping(String prefix, String namespaceURI) {
    this.prefix = prefix;
    this.namespaceURI = namespaceURI;
  }

  /**
   * @return The prefix.
   */
  public String getPrefix() {
    return prefix;
  }

  /**
   * @return The namespace URI.
   */
  public String getNamespaceURI() {
    return namespaceURI;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "xmlns:" + prefix + "=\"" + namespaceURI + "\"";
  }
}

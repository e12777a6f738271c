package ro.dalvetec.contentcompletion.xpath;

/**
 * A prefix bound to a namespace, with a description of what the namespace holds.
 */
public class NamespaceBinding {

  private final String prefix;
  private final String namespace;
  private final String description;

  /**
   * @param prefix The prefix.
   * @param namespace The namespace.
   */
  public NamespaceBinding(String prefix, String namespace) {
    this(prefix, namespace, null);
  }

  /**
   * @param prefix The prefix.
   * @param namespace The namespace.
   * @param description What the namespace holds, or <code>null</code>.
   */
  public NamespaceBinding(String prefix, String namespace, String description) {
    this.prefix = prefix;
    this.namespace = namespace;
    this.description = description;
  }

  /** @return The prefix. */
  public String getPrefix() {
    return prefix;
  }

  /** @return The namespace. */
  public String getNamespace() {
    return namespace;
  }

  /** @return What the namespace holds, or <code>null</code>. */
  public String getDescription() {
    return description;
  }

  @Override
  public String toString() {
    return prefix + "=" + namespace;
  }
}

package ro.dalvetec.exml.editor.fb.model;

import java.util.Objects;

/**
 * A name made of a local name and a namespace, as WSDL components are named.
 */
public class QualifiedName {
  /**
   * The local name.
   */
  public final String localName;
  /**
   * The namespace, <code>null</code> or empty for none.
   */
  public final String namespace;

  /**
   * Constructor.
   *
   * @param localName The local name.
   * @param namespace The namespace.
   */
  public QualifiedName(String localName, String namespace) {
    this.localName = localName;
    this.namespace = namespace;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof QualifiedName)) {
      return false;
    }
    QualifiedName other = (QualifiedName) obj;
    return Objects.equals(localName, other.localName) && Objects.equals(namespace, other.namespace);
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return Objects.hash(localName, namespace);
  }

  /**
   * @return The name in Clark notation: <code>{namespace}localName</code>.
   */
  @Override
  public String toString() {
    return namespace == null || namespace.isEmpty() ? localName : "{" + namespace + "}" + localName;
  }
}

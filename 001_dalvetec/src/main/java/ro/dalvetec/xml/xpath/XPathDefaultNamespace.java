package ro.dalvetec.xml.xpath;

import java.util.Objects;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The namespace unprefixed element names of the XPath expressions typed by the user are in, as
 * kept in the options; none by default.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class XPathDefaultNamespace implements PersistentObject {
  private static final long serialVersionUID = 1L;

  /** The namespace, or <code>null</code> for no namespace. */
  private String namespace;

  /**
   * Constructor: no default namespace.
   */
  public XPathDefaultNamespace() {
  }

  /**
   * Constructor.
   *
   * @param namespace The namespace, or <code>null</code> for no namespace.
   */
  public XPathDefaultNamespace(String namespace) {
    this.namespace = namespace;
  }

  /**
   * @return The namespace, or <code>null</code> for no namespace.
   */
  public String getNamespace() {
    return namespace;
  }

  /**
   * Any namespace, or none, is valid.
   *
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // Always valid.
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    return new XPathDefaultNamespace(namespace);
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof XPathDefaultNamespace && Objects.equals(namespace, ((XPathDefaultNamespace) obj).namespace);
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(namespace);
  }
}

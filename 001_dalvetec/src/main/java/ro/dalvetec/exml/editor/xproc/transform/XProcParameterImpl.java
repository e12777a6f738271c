package ro.dalvetec.exml.editor.xproc.transform;

import java.util.Objects;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.xml.transformer.xproc.api.XProcParameter;

/**
 * A parameter given on a parameter port of an XProc pipeline, as kept in an XProc scenario: its
 * qualified name and its value.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class XProcParameterImpl implements PersistentObject, XProcParameter {
  /**
   * The namespace of the parameter name.
   */
  private String namespaceURI;
  /**
   * The local name of the parameter.
   */
  private String localName;
  /**
   * The value.
   */
  private String value;

  /**
   * Constructor for loading.
   */
  public XProcParameterImpl() {
  }

  /**
   * Constructor.
   *
   * @param namespaceURI The namespace of the parameter name, may be <code>null</code>.
   * @param localName The local name.
   * @param value The value.
   */
  public XProcParameterImpl(String namespaceURI, String localName, String value) {
    this.namespaceURI = namespaceURI;
    this.localName = localName;
    this.value = value;
  }

  /**
   * @see ro.dalvetec.xml.transformer.xproc.api.XProcParameter#getNamespaceURI()
   */
  @Override
  public String getNamespaceURI() {
    return namespaceURI;
  }

  /**
   * @see ro.dalvetec.xml.transformer.xproc.api.XProcParameter#getLocalName()
   */
  @Override
  public String getLocalName() {
    return localName;
  }

  /**
   * @see ro.dalvetec.xml.transformer.xproc.api.XProcParameter#getValue()
   */
  @Override
  public String getValue() {
    return value;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (localName == null) {
      throw new InvalidPersistentObjException("Parameter without name");
    }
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
    return new XProcParameterImpl(namespaceURI, localName, value);
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof XProcParameterImpl)) {
      return false;
    }
    XProcParameterImpl other = (XProcParameterImpl) obj;
    return Objects.equals(namespaceURI, other.namespaceURI) && Objects.equals(localName, other.localName)
        && Objects.equals(value, other.value);
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return Objects.hash(namespaceURI, localName, value);
  }
}

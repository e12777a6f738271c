package ro.dalvetec.exml.editor.xproc.transform;

import java.util.Objects;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.xml.transformer.xproc.api.XProcOption;

/**
 * An option of an XProc pipeline: its qualified name, its value (an XPath expression) and whether
 * the pipeline requires it.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class XProcOptionImpl implements PersistentObject, XProcOption {
  /**
   * The namespace of the option name.
   */
  private String namespaceURI;
  /**
   * The local name of the option.
   */
  private String localName;
  /**
   * The value (an XPath expression).
   */
  private String select;
  /**
   * <code>true</code> when the pipeline requires the option.
   */
  private boolean required;

  /**
   * Constructor for loading.
   */
  public XProcOptionImpl() {
  }

  /**
   * Constructor.
   *
   * @param namespaceURI The namespace of the option name.
   * @param localName The local name.
   * @param select The value.
   * @param required <code>true</code> when the pipeline requires the option.
   */
  public XProcOptionImpl(String namespaceURI, String localName, String select, boolean required) {
    this.namespaceURI = namespaceURI;
    this.localName = localName;
    this.select = select;
    this.required = required;
  }

  /**
   * @return The namespace of the option name.
   */
  @Override
  public String getNamespaceURI() {
    return namespaceURI;
  }

  /**
   * @return The local name.
   */
  @Override
  public String getLocalName() {
    return localName;
  }

  /**
   * @return The value (an XPath expression).
   */
  public String getSelect() {
    return select;
  }

  /**
   * @param select The value (an XPath expression).
   */
  public void setSelect(String select) {
    this.select = select;
  }

  /**
   * The value given to the option is its select expression.
   *
   * @see ro.dalvetec.xml.transformer.xproc.api.XProcOption#getValue()
   */
  @Override
  public String getValue() {
    return select;
  }

  /**
   * @return <code>true</code> when the pipeline requires the option.
   */
  public boolean isRequired() {
    return required;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (localName == null) {
      throw new InvalidPersistentObjException("Option without name");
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
    return new XProcOptionImpl(namespaceURI, localName, select, required);
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof XProcOptionImpl)) {
      return false;
    }
    XProcOptionImpl other = (XProcOptionImpl) obj;
    return required == other.required && Objects.equals(namespaceURI, other.namespaceURI)
        && Objects.equals(localName, other.localName) && Objects.equals(select, other.select);
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return Objects.hash(namespaceURI, localName, select, required);
  }
}

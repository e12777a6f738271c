package ro.dalvetec.contentcompletion.xml;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.outline.xml.Attribute;

/**
 * An element of the context of a content completion request: its name, namespace, attributes,
 * schema type and the prefix mappings it declares.
 */
public class ContextElement implements Cloneable {

  private String qName;
  private String namespace;
  private Attribute[] attributes;
  private String type;
  private ProxyNamespaceMapping pnm;

  /** @return The qualified name. */
  public String getQName() {
    return qName;
  }

  /** @return The qualified name. */
  public String getName() {
    return qName;
  }

  /** @param qName The qualified name. */
  public void setQName(String qName) {
    this.qName = qName;
  }

  /** @return The namespace. */
  public String getNamespace() {
    return namespace;
  }

  /** @param namespace The namespace. */
  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  /** @return The attributes. */
  public Attribute[] getAttributes() {
    return attributes;
  }

  /** @param attributes The attributes. */
  public void setAttributes(Attribute[] attributes) {
    this.attributes = attributes;
  }

  /** @return The schema type given by xsi:type, or <code>null</code>. */
  public String getType() {
    return type;
  }

  /** @param type The schema type given by xsi:type. */
  public void setType(String type) {
    this.type = type;
  }

  /** @return The prefix mappings in scope on the element. */
  public ProxyNamespaceMapping getPrefixNamespaceMapping() {
    return pnm;
  }

  /** @param pnm The prefix mappings in scope on the element. */
  public void setPrefixNamespaceMapping(ProxyNamespaceMapping pnm) {
    this.pnm = pnm;
  }

  /** @param pnm The prefix mappings in scope on the element. */
  public void setPnm(ProxyNamespaceMapping pnm) {
    this.pnm = pnm;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public String toString() {
    return qName + (namespace != null && !namespace.isEmpty() ? " {" + namespace + "}" : "");
  }
}

/*
 * Records one attribute on an element in the completion context. Name and value are fixed at
 * construction, while the namespace may be replaced later through setNamespace. Prefix and local
 * name are worked out from the name on each call via NodeUtil, but the two namespace-declaration
 * flags are computed once in the constructor.
 */
package ro.dalvetec.contentcompletion.external.api.context;

import ro.dalvetec.contentcompletion.external.api.NodeUtil;

/**
 * Attribute ({@code att="value"}) as it appears on the element.
 * 
 *
 */
public class CtxtAttribute {
  
  /**
   * QName of this attribute.
   */
  private final String qName;
  /**
   * Value of this attribute.
   */
  private final String value;
  
  private String namespace;

  private final boolean namespaceDeclaration;

  private final boolean defaultNamespaceDeclaration;
  
  /**
   * qName must not be null since startsWith is called on it; "xmlns:p" sets only
   * namespaceDeclaration, and a bare "xmlns" sets only defaultNamespaceDeclaration.
   */
  public CtxtAttribute(String qName, String value, String namespace) {
    this.qName = qName;
    this.value = value;
    this.namespace = namespace;
    namespaceDeclaration = qName.startsWith("xmlns:");
    defaultNamespaceDeclaration = "xmlns".equals(qName);
  }

  public String getQName() {
    return qName;
  }

  public String getValue() {
    return value;
  }
  
  public String getNamespace() {
    return namespace;
  }
  
  public String getLocalName() {
    return NodeUtil.getLocalName(qName);
  }
  
  public boolean isNamespaceDeclaration() {
    return namespaceDeclaration;
  }
  
  public String getPrefix() {
    return NodeUtil.getPrefix(qName);
  }
  
  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  public boolean isDefaultNamespaceDeclaration() {
    return defaultNamespaceDeclaration;
  }

}

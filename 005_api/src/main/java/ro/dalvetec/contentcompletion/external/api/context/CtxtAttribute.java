package ro.dalvetec.contentcompletion.external.api.context;

import ro.dalvetec.contentcompletion.external.api.NodeUtil;

/**
 * Node attribute.
 */
public class CtxtAttribute {

  /**
   * QName
   */
  private String qName;
  
  /**
   * Attribute value. 
   */
  private String value;
  
  /**
   * Namespace.
   */
  private String namespace;

  /**
   * True if the attribute is a namespace declaration. 
   */
  private boolean namespaceDeclaration = false;
  
  /**
   * Whether the attribute is the default namespace declaration.
   */
  private boolean defaultNamespaceDeclaration = false;
  
  /**
   * Constructor.
   * 
   * @param qName Attribute qualified name.
   * @param value Attribute value.
   * @param namespace Attribute namespace.
   */
  public CtxtAttribute(String qName, String value, String namespace) {
    // The qName must not be null, because the namespace checks below call methods on it.
    this.qName = qName;
    this.value = value;
    this.namespace = namespace;
    // Only the exact name "xmlns" counts as the default declaration, while "xmlns:p" counts as a
    // prefixed declaration; neither flag is ever set for the other form.
    namespaceDeclaration = qName.startsWith("xmlns:");
    // Both flags are fixed here and are not recomputed later, because qName has no setter.
    defaultNamespaceDeclaration = "xmlns".equals(qName);
  }

  /**
   * Returns the QName.
   * 
   * @return The QName.
   */
  public String getQName() {
    return qName;
  }

  /**
   * Returns the attribute value.
   * 
   * @return The attribute value.
   */
  public String getValue() {
    return value;
  }
  
  /**
   * The attribute namespace.
   * 
   * @return The namespace.
   */
  public String getNamespace() {
    return namespace;
  }
  
  /**
   * Returns the local name.
   * 
   * @return The local name.
   * 
   * @see NodeUtil#getLocalName(String)
   */
  public String getLocalName() {
    // Computed from qName on each call, so "xmlns:p" gives "p" and "xmlns" gives "xmlns".
    return NodeUtil.getLocalName(qName);
  }
  
  /**
   * Returns true if the attribute is a namespace declaration. 
   * 
   * @return true if it is a namespace declaration. 
   */
  public boolean isNamespaceDeclaration() {
    return namespaceDeclaration;
  }
  
  /**
   * Returns the attribute prefix.
   * 
   * @return The prefix.
   * 
   * @see NodeUtil#getPrefix(String)
   */
  public String getPrefix() {
    // Returns "" for an unprefixed name such as "xmlns" and returns "xmlns" for "xmlns:p".
    return NodeUtil.getPrefix(qName);
  }
  
  /**
   * Sets the attribute namespace.
   * 
   * @param namespace Namespace.
   */
  public void setNamespace(String namespace) {
    // Changes only the namespace and leaves both declaration flags untouched.
    this.namespace = namespace;
  }

  /**
   * Returns true if the attribute is the default namespace declaration.
   * 
   * @return true if the attribute is the default namespace declaration.
   */
  public boolean isDefaultNamespaceDeclaration() {
    return defaultNamespaceDeclaration;
  }
}

package ro.dalvetec.basic.xml;

/**
 * Encapsulating a specific type of XML DOM (e.g. W3C DOM, Oxygen specific DOM).
 * A typical use of this class is to handle DOMs within same operation (e.g. XPath expression evaluation)
 * in a generic way.
 * 
 *
 */
public interface NodeInterractor {
  /**
   * @return True if namespace aware.
   */
  public boolean isNamespaceAware();
  
  /**
   * @return True if is a root node, False otherwise
   */
  public boolean isDocumentNode(Object node);

  /**
   * Return node's qualified name or null if not namespace aware document.
   *
   * @param node Node.
   * @return The qname.
   */
  public String getNodeQName(Object node);
  /**
   * Get the name of the node.
   * 
   * @param node The node.
   * 
   * @return The name of the node.
   */
  public String getNodeName(Object node);


  /**
   * Return node namespace
   *
   * @param node Node.
   * @return the namespace or null if not ns aware.
   */
  public String getNodeNamespace(Object node);

  /**
   * Return parent node
   * @param node Node.
   * @return the parent node
   */
  public Object getParentNode(Object node);

  /**
   * Get Attribute text using namespace and localName
   * @param node Node.
   * @param namespaceURI namespace
   * @param localName name
   * @return the Attribute value.
   */
  public String getAttribute(Object node, String namespaceURI, String localName);
  
  /**
   * Get Attribute text using by its name.
   * @param node Node.
   * @param attrName attribute name
   * @return the Attribute value.
   */
  public String getAttribute(Object node, String attrName);

}

package ro.dalvetec.exml.model;

/**
 * The document node.
 */
public interface DocumentNode {
  /**
   * Get document element.
   * @return The document element.
   */
  ElementNode getDocumentElement();

  /**
   * Creates a text node.
   * @param text The text of the node.
   * @return The text node.
   */
  Node createTextNode(String text);

  /**
   * Create attribute.
   * @param attributeName The attribute name.
   * @param targetNamespace The target namespace.
   * @return The attribute.
   */
  Node createAttribute(String attributeName, String targetNamespace);

  /**
   * Create doctype.
   * @param rootElem The root elem.
   * @return The doctype.
   */
  DoctypeNode createDoctype(String rootElem);

  /**
   * Creates the external ID node of a document type declaration.
   * @param kind The kind of the ID: <code>PUBLIC</code> or <code>SYSTEM</code>.
   * @param externalId The ID.
   * @return The external id.
   */
  Node createExternalId(String kind, String externalId);

  /**
   * Creates a processing instruction.
   * @param target The target of the processing instruction.
   * @param data The data of the processing instruction.
   * @return The processing instruction.
   */
  Node createProcessingInstruction(String target, String data);

  /**
   * Get child nodes.
   * @return The child nodes.
   */
  NodeList getChildNodes();
}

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
   * Create text node.
   * @param text The text.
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
   * Create external id.
   * @param text The text.
   * @param text2 The text2.
   * @return The external id.
   */
  Node createExternalId(String text, String text2);

  /**
   * Create processing instruction.
   * @param text The text.
   * @param text2 The text2.
   * @return The processing instruction.
   */
  Node createProcessingInstruction(String text, String text2);

  /**
   * Get child nodes.
   * @return The child nodes.
   */
  NodeList getChildNodes();
}

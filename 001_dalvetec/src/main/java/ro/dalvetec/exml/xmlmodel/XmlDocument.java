package ro.dalvetec.exml.xmlmodel;

/**
 * The xml document.
 */
public interface XmlDocument {
  /**
   * Create value node.
   * @param text The text.
   * @return The value node.
   */
  ValueNode createValueNode(String text);

  /**
   * Get root element.
   * @return The root element.
   */
  XmlNode getRootElement();
}

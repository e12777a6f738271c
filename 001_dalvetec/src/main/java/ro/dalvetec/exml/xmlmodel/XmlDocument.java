package ro.dalvetec.exml.xmlmodel;

/**
 * The document of the XML model.
 */
public interface XmlDocument extends XmlNode {
  /**
   * @param text The text.
   * @return A new value holding the text.
   */
  ValueNode createValueNode(String text);

  /**
   * @return The root element, <code>null</code> if it is not set.
   */
  XmlNode getRootElement();
}

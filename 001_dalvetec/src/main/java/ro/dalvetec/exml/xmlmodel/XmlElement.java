package ro.dalvetec.exml.xmlmodel;

/**
 * An element of the XML model.
 */
public interface XmlElement extends XmlNode {
  /**
   * @param child A node to add after the children of this element.
   */
  void appendChild(XmlNode child);

  /**
   * @return The document that holds this element, <code>null</code> if it is not in one.
   */
  XmlDocument getDocument();
}

package ro.dalvetec.exml.xmlnode;

/**
 * The xml element.
 */
public interface XmlElement {
  /**
   * Get node name.
   * @return The node name.
   */
  String getNodeName();
}

package ro.dalvetec.exml.xmltree;

/**
 * The xml node list.
 */
public interface XmlNodeList {
  /**
   * Get length.
   * @return The length.
   */
  int getLength();

  /**
   * Item.
   * @param i The i.
   * @return The item.
   */
  XmlNode item(int i);
}

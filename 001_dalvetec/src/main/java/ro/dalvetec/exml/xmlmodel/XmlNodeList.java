package ro.dalvetec.exml.xmlmodel;

/**
 * The children of a node of the XML model.
 */
public interface XmlNodeList {
  /**
   * @return The number of children.
   */
  int getLength();

  /**
   * @param i An index.
   * @return The child at that index.
   */
  XmlNode item(int i);
}

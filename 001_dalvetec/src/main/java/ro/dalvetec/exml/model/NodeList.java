package ro.dalvetec.exml.model;

/**
 * The node list.
 */
public interface NodeList {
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
  Node item(int i);
}

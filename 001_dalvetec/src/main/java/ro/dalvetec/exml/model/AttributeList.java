package ro.dalvetec.exml.model;

/**
 * The attribute list.
 */
public interface AttributeList {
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
  AttributeNode item(int i);

  /**
   * Get named item.
   * @param name The name.
   * @return The named item.
   */
  AttributeNode getNamedItem(String name);
}

package ro.dalvetec.exml.model;

/**
 * The element node.
 */
public interface ElementNode extends Node {
  /**
   * Has attributes.
   * @return The attributes.
   */
  boolean hasAttributes();

  /**
   * Get attributes.
   * @return The attributes.
   */
  AttributeList getAttributes();
}

package ro.dalvetec.exml.model;

/**
 * The doctype node.
 */
public interface DoctypeNode extends Node {
  /**
   * Append child.
   * @param object The object.
   */
  void appendChild(Object object);
}

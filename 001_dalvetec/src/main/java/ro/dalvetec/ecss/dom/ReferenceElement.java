package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;

/**
 * The reference element.
 */
public interface ReferenceElement {
  /**
   * Materialize.
   */
  ContainerNode materialize(Content content, int value, boolean flag, Object value2, boolean flag2);

  /**
   * Sets the attribute.
   */
  void setAttribute(String text, AttrValue attrValue);

  /**
   * Sets the document.
   */
  void setDocument(ContainerNode containerNode);
}

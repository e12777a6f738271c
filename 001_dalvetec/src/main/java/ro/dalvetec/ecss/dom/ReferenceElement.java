package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.extensions.api.Content;

/**
 * The reference element.
 */
public interface ReferenceElement {
  /**
   * Materialize.
   */
  ContainerNode materialize(Content content, int value, boolean flag, Object value2, boolean flag2);
}

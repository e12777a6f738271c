package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The component delete handler.
 */
public interface ComponentDeleteHandler {
  /**
   * Delete structure.
   */
  boolean deleteStructure(ContainerNode containerNode, boolean flag, int value, boolean flag2, boolean flag3);
}

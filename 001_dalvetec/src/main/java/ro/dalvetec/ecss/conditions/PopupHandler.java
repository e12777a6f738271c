package ro.dalvetec.ecss.conditions;

import java.util.Map;
import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The popup handler.
 */
public interface PopupHandler {
  /**
   * Add description.
   */
  boolean addDescription(ContainerNode containerNode, Map map);
}

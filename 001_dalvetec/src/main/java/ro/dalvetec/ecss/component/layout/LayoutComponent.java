package ro.dalvetec.ecss.component.layout;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.layout.CalloutBox;

/**
 * The layout component.
 */
public interface LayoutComponent {
  /**
   * Gets the controller.
   */
  Object getController();

  /**
   * Gets the folded elements.
   */
  Object getFoldedElements();

  /**
   * Gets the host.
   */
  Object getHost();

  /**
   * Gets the nearest layout box.
   */
  static CalloutBox getNearestLayoutBox(ContainerNode containerNode) {
    return null;
  }

  /**
   * Select.
   */
  static void select(int value, int value2, boolean flag) {
  }
}

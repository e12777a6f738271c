package ro.dalvetec.ecss.component.ui.support;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The element wrapper.
 */
public class ElementWrapper {
  /** The container node. */
  private ContainerNode containerNode;

  /**
   * Constructor.
   */
  public ElementWrapper(ContainerNode containerNode) {
    this.containerNode = containerNode;
  }
}

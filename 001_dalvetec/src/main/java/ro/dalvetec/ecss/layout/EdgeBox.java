package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The edge box.
 */
public class EdgeBox {
  /** The container node. */
  private ContainerNode containerNode;

  /** The flag. */
  private boolean flag;

  /** The layout context. */
  private LayoutContext layoutContext;

  /**
   * Constructor.
   */
  public EdgeBox(ContainerNode containerNode, boolean flag, LayoutContext layoutContext) {
    this.containerNode = containerNode;
    this.flag = flag;
    this.layoutContext = layoutContext;
  }
}

package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The block box.
 */
public class BlockBox {
  /** The layout context. */
  private LayoutContext layoutContext;

  /** The container node. */
  private ContainerNode containerNode;

  /** The flag. */
  private boolean flag;

  /** The flag2. */
  private boolean flag2;

  /**
   * Constructor.
   */
  public BlockBox(LayoutContext layoutContext, ContainerNode containerNode, boolean flag, boolean flag2) {
    this.layoutContext = layoutContext;
    this.containerNode = containerNode;
    this.flag = flag;
    this.flag2 = flag2;
  }
}

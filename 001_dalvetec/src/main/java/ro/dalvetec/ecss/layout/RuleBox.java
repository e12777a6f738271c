package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The rule box.
 */
public class RuleBox {
  /** The layout context. */
  private LayoutContext layoutContext;

  /** The container node. */
  private ContainerNode containerNode;

  /** The value. */
  private int value;

  /** The value2. */
  private int value2;

  /**
   * Constructor.
   */
  public RuleBox(LayoutContext layoutContext, ContainerNode containerNode, int value, int value2) {
    this.layoutContext = layoutContext;
    this.containerNode = containerNode;
    this.value = value;
    this.value2 = value2;
  }

  /**
   * Gets the children.
   */
  public LayoutItem[] getChildren() {
    return new LayoutItem[0];
  }

  /**
   * Tells if baseline aligned.
   */
  public boolean isBaselineAligned() {
    return false;
  }
}

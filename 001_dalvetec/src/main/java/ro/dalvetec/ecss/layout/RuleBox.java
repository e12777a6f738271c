package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * STAND-IN FOR THE LAYOUT ENGINE'S BOX OF GENERATED CONTENT. The layout engine that lays the
 * generated content of a node (its <code>:before</code> and <code>:after</code> content, the
 * form controls it asks for) out in boxes is not in this program: the layout stand-in
 * ({@link DocumentOrderLayout}) places and draws that content itself. This plain box keeps the
 * node and the range it was made for and holds no children, so the inline boxes of the engine
 * get no generated content from it; its content sits on the baseline of its line, as inline
 * generated content does.
 */
public class RuleBox {
  /** The layout context the box was made in. */
  private final LayoutContext layoutContext;

  /** The node whose generated content the box stands for. */
  private final ContainerNode containerNode;

  /** The start offset of the range the box was made for. */
  private final int startOffset;

  /** The end offset of the range the box was made for. */
  private final int endOffset;

  /**
   * Constructor.
   *
   * @param layoutContext The layout context the box is made in.
   * @param containerNode The node whose generated content the box stands for.
   * @param startOffset The start offset of the range the box is made for.
   * @param endOffset The end offset of the range the box is made for.
   */
  public RuleBox(LayoutContext layoutContext, ContainerNode containerNode, int startOffset, int endOffset) {
    this.layoutContext = layoutContext;
    this.containerNode = containerNode;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  /**
   * @return No boxes: the layout stand-in lays the generated content out.
   */
  public LayoutItem[] getChildren() {
    return new LayoutItem[0];
  }

  /**
   * @return <code>true</code>: the generated content sits on the baseline of its line.
   */
  public boolean isBaselineAligned() {
    return true;
  }
}

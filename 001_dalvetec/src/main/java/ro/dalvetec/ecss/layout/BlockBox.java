package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * STAND-IN FOR THE LAYOUT ENGINE'S BLOCK BOX INSIDE AN INLINE ELEMENT. The layout engine that
 * lays the block content of an inline element out in a block box of its own is not in this
 * program: the layout stand-in ({@link DocumentOrderLayout}) places and draws that content
 * itself. This plain box keeps the element it was made for and how it was made, and holds no
 * children.
 */
public class BlockBox {
  /** The layout context the box was made in. */
  private final LayoutContext layoutContext;

  /** The element whose block content the box stands for. */
  private final ContainerNode element;

  /** <code>true</code> when the box is anonymous: made for the element's content, not for a child. */
  private final boolean anonymous;

  /** <code>true</code> when the box continues a block split by the inline flow. */
  private final boolean continuation;

  /**
   * Constructor.
   *
   * @param layoutContext The layout context the box is made in.
   * @param element The element whose block content the box stands for.
   * @param anonymous <code>true</code> when the box is made for the element's content, not for a
   *     child element.
   * @param continuation <code>true</code> when the box continues a block split by the inline flow.
   */
  public BlockBox(LayoutContext layoutContext, ContainerNode element, boolean anonymous,
      boolean continuation) {
    this.layoutContext = layoutContext;
    this.element = element;
    this.anonymous = anonymous;
    this.continuation = continuation;
  }
}

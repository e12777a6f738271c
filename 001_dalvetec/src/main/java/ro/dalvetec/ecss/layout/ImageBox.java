package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.exml.workspace.api.images.handlers.XMLImageHandler;

/**
 * STAND-IN FOR THE LAYOUT ENGINE'S IMAGE BOX. The layout engine that lays an element drawn by an
 * image handler out as one image box, in place of its content, is not in this program: the
 * layout stand-in ({@link DocumentOrderLayout}) places and draws the document itself. This plain
 * box keeps the element, its image handler and the range it was made for, and holds no children.
 */
public class ImageBox {
  /** The layout context the box was made in. */
  private final LayoutContext layoutContext;

  /** The element the image stands for. */
  private final ContainerNode element;

  /** The handler that gives the element's image. */
  private final XMLImageHandler imageHandler;

  /** The start offset of the range the box was made for. */
  private final int startOffset;

  /** The end offset of the range the box was made for. */
  private final int endOffset;

  /**
   * Constructor.
   *
   * @param layoutContext The layout context the box is made in.
   * @param element The element the image stands for.
   * @param imageHandler The handler that gives the element's image.
   * @param startOffset The start offset of the range the box is made for.
   * @param endOffset The end offset of the range the box is made for.
   */
  public ImageBox(LayoutContext layoutContext, ContainerNode element, XMLImageHandler imageHandler,
      int startOffset, int endOffset) {
    this.layoutContext = layoutContext;
    this.element = element;
    this.imageHandler = imageHandler;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }
}

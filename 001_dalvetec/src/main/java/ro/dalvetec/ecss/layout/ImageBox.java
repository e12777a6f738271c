package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.exml.workspace.api.images.handlers.XMLImageHandler;

/**
 * The image box.
 */
public class ImageBox {
  /** The layout context. */
  private LayoutContext layoutContext;

  /** The container node. */
  private ContainerNode containerNode;

  /** The x ml image handler. */
  private XMLImageHandler xMLImageHandler;

  /** The value. */
  private int value;

  /** The value2. */
  private int value2;

  /**
   * Constructor.
   */
  public ImageBox(LayoutContext layoutContext, ContainerNode containerNode, XMLImageHandler xMLImageHandler, int value, int value2) {
    this.layoutContext = layoutContext;
    this.containerNode = containerNode;
    this.xMLImageHandler = xMLImageHandler;
    this.value = value;
    this.value2 = value2;
  }
}

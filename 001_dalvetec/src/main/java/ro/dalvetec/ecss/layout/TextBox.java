package ro.dalvetec.ecss.layout;

import javax.swing.text.Position;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.DomText;

/**
 * The text box.
 */
public class TextBox {
  /** The layout context. */
  private LayoutContext layoutContext;

  /** The position. */
  private Position position;

  /** The container node. */
  private ContainerNode containerNode;

  /** The dom text. */
  private DomText domText;

  /**
   * Constructor.
   */
  public TextBox(LayoutContext layoutContext, Position position, ContainerNode containerNode, DomText domText) {
    this.layoutContext = layoutContext;
    this.position = position;
    this.containerNode = containerNode;
    this.domText = domText;
  }
}

package ro.dalvetec.ecss.layout;

import javax.swing.text.Position;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.DomText;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The text box.
 */
public class TextBox implements LayoutNode {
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

  /**
   * Compute preferred width.
   */
  public int computePreferredWidth(LayoutContext layoutContext, int value) {
    return 0;
  }

  /**
   * Compute width.
   */
  public int computeWidth(LayoutContext layoutContext, int value) {
    return 0;
  }

  /**
   * Gets the baseline.
   */
  public int getBaseline() {
    return 0;
  }

  /**
   * Gets the end offset.
   */
  public int getEndOffset() {
    return domText != null ? domText.getEndOffset() : getStartOffset();
  }

  /**
   * Gets the height.
   */
  public int getHeight() {
    return 0;
  }

  /**
   * Gets the left margin.
   */
  public int getLeftMargin() {
    return 0;
  }

  /**
   * Gets the right margin.
   */
  public int getRightMargin() {
    return 0;
  }

  /**
   * Gets the start offset.
   */
  public int getStartOffset() {
    return domText != null ? domText.getStartOffset() : position.getOffset();
  }

  /**
   * Gets the type.
   */
  public int getType() {
    return 0;
  }

  /**
   * Gets the vertical align.
   */
  public String getVerticalAlign(LayoutContext layoutContext) {
    // Text sits on the baseline of its line.
    return "baseline";
  }

  /**
   * Gets the width.
   */
  public int getWidth() {
    return 0;
  }

  /**
   * Gets the x.
   */
  public int getX() {
    return x;
  }

  /**
   * Has inner baseline.
   */
  public boolean hasInnerBaseline() {
    return false;
  }

  /** The x. */
  private int x;

  /**
   * Sets the x.
   */
  public void setX(int value) {
    this.x = value;
  }

  /** The y. */
  private int y;

  /**
   * Sets the y.
   */
  public void setY(int value) {
    this.y = value;
  }

  /**
   * @see ro.dalvetec.ecss.layout.LayoutNode#getStartPosition()
   */
  @Override
  public int getStartPosition() {
    return getStartOffset();
  }

  /**
   * @see ro.dalvetec.ecss.layout.LayoutNode#getEndPosition()
   */
  @Override
  public int getEndPosition() {
    return getEndOffset();
  }

  /**
   * @return The type of a text box.
   */
  @Override
  public int getBoxType() {
    return getType();
  }

  /**
   * @return The element whose text the box shows, <code>null</code> when it is no element.
   */
  @Override
  public AuthorElement getNode() {
    return containerNode instanceof AuthorElement ? (AuthorElement) containerNode : null;
  }

  /**
   * @return <code>true</code>: a text box is always shown.
   */
  @Override
  public boolean isVisible() {
    return true;
  }
}

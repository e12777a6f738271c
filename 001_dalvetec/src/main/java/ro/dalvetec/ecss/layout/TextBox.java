package ro.dalvetec.ecss.layout;

import javax.swing.text.Position;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.DomText;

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
  public Object computePreferredWidth(LayoutContext layoutContext, int value) {
    return null;
  }

  /**
   * Compute width.
   */
  public Object computeWidth(LayoutContext layoutContext, int value) {
    return null;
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
  public boolean getEndOffset() {
    return false;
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
  public Object getLeftMargin() {
    return null;
  }

  /**
   * Gets the right margin.
   */
  public Object getRightMargin() {
    return null;
  }

  /**
   * Gets the start offset.
   */
  public int getStartOffset() {
    return 0;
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
    return null;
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
  public Object getX() {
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
}

package ro.dalvetec.ecss.layout;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.exml.view.graphics.FontMetrics;

/**
 * The layout container.
 */
public class LayoutContainer implements LayoutNode {
  /** The baseline. */
  public int baseline;

  /** Paints the box. */
  public BoxPainter boxPainter;

  /** The content width. */
  public int contentWidth;

  /** The first content child. */
  public LayoutNode firstChild;

  /** The last content child. */
  public LayoutNode lastChild;

  /** The left margin. */
  public int leftMargin;

  /** The right margin. */
  public int rightMargin;

  /** The value. */
  private byte value;

  /**
   * Constructor.
   */
  public LayoutContainer(byte value) {
    this.value = value;
  }

  /**
   * Constructor.
   */
  public LayoutContainer() {
  }

  /**
   * Gets the content width.
   */
  public int getContentWidth() {
    return 0;
  }

  /**
   * Tells if inline element.
   */
  public boolean isInlineElement() {
    return false;
  }

  /**
   * Gets the element.
   */
  public ContainerNode getElement() {
    return null;
  }

  /**
   * Gets the end position.
   */
  public int getEndPosition() {
    return 0;
  }

  /**
   * Gets the start position.
   */
  public int getStartPosition() {
    return 0;
  }

  /**
   * Paint.
   */
  protected void paint(Painter painter, int x, int y) {
  }

  /**
   * Clone with children.
   */
  protected LayoutNode cloneWithChildren(LayoutContext context, LayoutNode[] children, byte boxTypeFlags) {
    return null;
  }

  /**
   * Writes the box for a layout dump: its document range and bounds, then its child boxes.
   *
   * @param buff Where the dump is written.
   * @param output The output of the dump, passed on to the children.
   * @param context The layout context.
   */
  public void dump(StringBuilder buff, OutputBuffer output, LayoutContext context) {
    buff.append(" [").append(getStartOffset()).append(", ").append(getEndOffset()).append("] ")
        .append(getX()).append(',').append(getY()).append(' ')
        .append(getWidth()).append('x').append(getHeight()).append('\n');
    LayoutItem[] children = getChildren();
    if (children != null) {
      for (LayoutItem child : children) {
        if (child instanceof LayoutContainer) {
          ((LayoutContainer) child).dump(buff, output, context);
        }
      }
    }
  }

  /**
   * Compute width.
   */
  public int computeWidth(LayoutContext ctx, int mode) {
    return 0;
  }

  /**
   * Compute preferred width.
   */
  public int computePreferredWidth(LayoutContext ctx, int mode) {
    return 0;
  }

  /**
   * Find position.
   */
  public Locator findPosition(LayoutContext context, int offs, boolean forward) {
    return null;
  }

  /**
   * Gets the box type.
   */
  public int getBoxType() {
    return 0;
  }

  /**
   * Tells if inline flow.
   */
  public boolean isInlineFlow() {
    return false;
  }

  /**
   * Tells if split allowed.
   */
  protected boolean isSplitAllowed() {
    return false;
  }

  /**
   * Gets the bottom inset.
   */
  protected int getBottomInset() {
    return 0;
  }

  /**
   * Gets the children.
   */
  public LayoutItem[] getChildren() {
    return null;
  }

  /**
   * Gets the left inset.
   */
  protected int getLeftInset() {
    return 0;
  }

  /**
   * Gets the right inset.
   */
  protected int getRightInset() {
    return 0;
  }

  /**
   * Gets the top inset.
   */
  protected int getTopInset() {
    return 0;
  }

  /**
   * Layout children.
   */
  protected void layoutChildren(LayoutContext ctx, int w) {
  }

  /**
   * Compute vertical align ascent.
   */
  protected int computeVerticalAlignAscent(LayoutContext ctx, Styles blockStyles, FontMetrics fontMetrics) {
    return 0;
  }

  /**
   * Tells if container.
   */
  public boolean isContainer() {
    return false;
  }

  /**
   * Sets the baseline of the box before its children are placed: the ascent of its font, which
   * is also the height of its line until the children raise it.
   *
   * @param layoutContext The layout context.
   * @param styles The styles of the box.
   * @param fontMetrics The metrics of the font of the box.
   */
  public void computeBaseline(LayoutContext layoutContext, Styles styles, FontMetrics fontMetrics) {
    baseline = fontMetrics.getAscent();
    setHeight(baseline);
  }

  /**
   * Compute styled width.
   */
  public int computeStyledWidth(Styles styles, int value) {
    return styles.getWidth() != null ? styles.getWidth().get(value) : 0;
  }

  /**
   * Called once the box is laid out (its children placed, its width and height set); the boxes
   * that keep more than their bounds override it.
   *
   * @param layoutContext The layout context.
   */
  public void finishLayout(LayoutContext layoutContext) {
  }

  /**
   * Gets the available width.
   */
  public int getAvailableWidth() {
    return availableWidth;
  }

  /**
   * @param layoutContext The layout context.
   * @param value The available width.
   * @return The children in display order: model order for left-to-right text.
   * @throws BadLocationException The text of a child cannot be read.
   */
  public LayoutItem[] getBidiOrderedChildren(LayoutContext layoutContext, int value) throws BadLocationException {
    return getChildren();
  }

  /**
   * Gets the containing width.
   *
   * @throws BadLocationException The offset is not in the document.
   */
  public int getContainingWidth(LayoutContext layoutContext, int value) throws BadLocationException {
    if (value < 0) {
      throw new BadLocationException("Not an offset of the document", value);
    }
    return 0;
  }

  /**
   * Gets the height.
   */
  public int getHeight() {
    return height;
  }

  /**
   * Gets the node.
   */
  @Override
  public AuthorElement getNode() {
    ContainerNode element = getElement();
    return element instanceof AuthorElement ? (AuthorElement) element : null;
  }

  /**
   * Gets the offset.
   */
  public int getOffset() {
    return offset;
  }

  /**
   * Has block content.
   */
  public boolean hasBlockContent(LayoutContext layoutContext, ContainerNode containerNode, boolean flag) {
    return false;
  }

  /**
   * Has no content.
   */
  public boolean hasNoContent() {
    return false;
  }

  /**
   * Includes element end.
   */
  public boolean includesElementEnd() {
    return false;
  }

  /**
   * Init layout.
   */
  public void initLayout(LayoutContext layoutContext, int value) {
  }

  /** The height. */
  private int height;

  /**
   * Sets the height.
   */
  public void setHeight(int value) {
    this.height = value;
  }

  /** The width. */
  private int width;

  /**
   * Sets the width.
   */
  public void setWidth(int value) {
    this.width = value;
  }

  /**
   * Brings the box up to date with its children: its first and last content child boxes (text
   * and inline element boxes; edge, image and block boxes hold no content of the box).
   */
  public void updateState() {
    firstChild = null;
    lastChild = null;
    LayoutItem[] children = getChildren();
    if (children != null) {
      for (LayoutItem child : children) {
        if (child instanceof TextBox || child instanceof InlineElementBox) {
          if (firstChild == null) {
            firstChild = (LayoutNode) child;
          }
          lastChild = (LayoutNode) child;
        }
      }
    }
  }

  /** The x of the box in its parent. */
  private int x;

  /** The y of the box in its parent. */
  private int y;

  /** The offset of the box in its line. */
  private int offset;

  /** The width the box may take. */
  private int availableWidth;

  /**
   * Takes the width the box may use.
   *
   * @param availableWidth The width the box may take.
   * @param context The layout context.
   */
  public void resolveWidth(int availableWidth, LayoutContext context) {
    this.availableWidth = availableWidth;
  }

  /**
   * @param offset The offset of the box in its line.
   */
  public void setOffset(int offset) {
    this.offset = offset;
  }

  /** @return The x of the box in its parent. */
  @Override
  public int getX() {
    return x;
  }

  /** @param value The x of the box in its parent. */
  @Override
  public void setX(int value) {
    this.x = value;
  }

  /** @return The y of the box in its parent. */
  public int getY() {
    return y;
  }

  /** @param value The y of the box in its parent. */
  @Override
  public void setY(int value) {
    this.y = value;
  }

  /** @return The width of the box. */
  @Override
  public int getWidth() {
    return width;
  }

  /** @return The baseline of the box. */
  @Override
  public int getBaseline() {
    return baseline;
  }

  /** @return The first document offset the box shows. */
  @Override
  public int getStartOffset() {
    return getStartPosition();
  }

  /** @return The last document offset the box shows. */
  @Override
  public int getEndOffset() {
    return getEndPosition();
  }

  /** @return The left margin. */
  @Override
  public int getLeftMargin() {
    return leftMargin;
  }

  /** @return The right margin. */
  @Override
  public int getRightMargin() {
    return rightMargin;
  }

  /** @return The type of the box. */
  @Override
  public int getType() {
    return getBoxType();
  }

  /**
   * @param layoutContext The layout context.
   * @return The vertical alignment of the box in its line: "baseline", as the styles carry none.
   */
  @Override
  public String getVerticalAlign(LayoutContext layoutContext) {
    return "baseline";
  }

  /** @return <code>true</code> when the box has children that give it a baseline. */
  @Override
  public boolean hasInnerBaseline() {
    LayoutItem[] children = getChildren();
    return children != null && children.length > 0;
  }

  /** @return <code>true</code>: a laid out box is shown. */
  @Override
  public boolean isVisible() {
    return true;
  }

  /**
   * Takes the horizontal margins of the box from its styles; percentages are of the width the
   * box may take.
   *
   * @param startOffset The start of the laid out range of the document.
   * @param styles The styles of the element of the box.
   */
  protected void applyStyles(int startOffset, Styles styles) {
    leftMargin = styles.getMarginLeft() != null ? styles.getMarginLeft().get(availableWidth) : 0;
    rightMargin = styles.getMarginRight() != null ? styles.getMarginRight().get(availableWidth) : 0;
  }
}

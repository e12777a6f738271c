package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.exml.view.graphics.FontMetrics;

/**
 * The layout container.
 */
public class LayoutContainer {
  /** The baseline. */
  public int baseline;

  /** The box painter. */
  public Object boxPainter;

  /** The content width. */
  public int contentWidth;

  /** The first child. */
  public Object firstChild;

  /** The last child. */
  public Object lastChild;

  /** The left margin. */
  public Object leftMargin;

  /** The right margin. */
  public Object rightMargin;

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
   * Dump.
   */
  public void dump(StringBuilder buff, OutputBuffer output, LayoutContext context) {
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
   * Compute baseline.
   */
  public void computeBaseline(LayoutContext layoutContext, Styles styles, FontMetrics fontMetrics) {
  }

  /**
   * Compute styled width.
   */
  public Object computeStyledWidth(Styles styles, int value) {
    return null;
  }

  /**
   * Finish layout.
   */
  public void finishLayout(LayoutContext layoutContext) {
  }

  /**
   * Gets the available width.
   */
  public int getAvailableWidth() {
    return 0;
  }

  /**
   * Gets the bidi ordered children.
   */
  public Object getBidiOrderedChildren(LayoutContext layoutContext, int value) {
    return null;
  }

  /**
   * Gets the containing width.
   */
  public int getContainingWidth(LayoutContext layoutContext, int value) {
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
  public Object getNode() {
    return null;
  }

  /**
   * Gets the offset.
   */
  public int getOffset() {
    return 0;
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
   * Update state.
   */
  public void updateState() {
  }
}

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
   * Layout children.
   */
  public void layoutChildren(LayoutContext ctx, int w) {
  }

  /**
   * Compute vertical align ascent.
   */
  public int computeVerticalAlignAscent(LayoutContext ctx, Styles blockStyles, FontMetrics fontMetrics) {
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
   * Gets the bottom inset.
   */
  public Object getBottomInset() {
    return null;
  }

  /**
   * Gets the children.
   */
  public LayoutItem[] getChildren() {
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
    return 0;
  }

  /**
   * Gets the left inset.
   */
  public int getLeftInset() {
    return 0;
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
   * Gets the right inset.
   */
  public int getRightInset() {
    return 0;
  }

  /**
   * Gets the top inset.
   */
  public int getTopInset() {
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

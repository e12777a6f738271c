package ro.dalvetec.ecss.layout;

import java.util.List;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The layout node2.
 */
public interface LayoutNode2 {
  /**
   * Tells if first child of.
   */
  boolean isFirstChildOf(int pos);

  /**
   * Locate.
   */
  Locator locate(LayoutContext ctx, int x, boolean before);

  /**
   * Gets the children.
   */
  LayoutItem[] getChildren();

  /**
   * Gets the end offset.
   */
  int getEndOffset();

  /**
   * Gets the start offset.
   */
  int getStartOffset();

  /**
   * Gets the height.
   */
  int getHeight();

  /**
   * Gets the width.
   */
  int getWidth();

  /**
   * Gets the x.
   */
  int getX();

  /**
   * Gets the y.
   */
  int getY();

  /**
   * Gets the bounds.
   */
  Rectangle getBounds();

  /**
   * Tells if visible.
   */
  boolean isVisible();

  /**
   * Paint.
   */
  void paint(Painter painter, int x, int y);

  /**
   * Sets the x.
   */
  void setX(int x);

  /**
   * Sets the y.
   */
  void setY(int y);

  /**
   * Find view mode provider.
   */
  ViewModeProvider findViewModeProvider(LayoutContext ctx, int startX, int justUnder);

  /**
   * Dump.
   */
  void dump(StringBuilder code, OutputBuffer ob, LayoutContext ctx);

  /**
   * Gets the next position.
   */
  int getNextPosition(LayoutContext ctx, int pos);

  /**
   * Gets the previous position.
   */
  int getPreviousPosition(LayoutContext ctx, int pos);

  /**
   * Gets the ranges.
   */
  List<int[]> getRanges(int from, int to, int pos);

  /**
   * Gets the type.
   */
  int getType();

  /**
   * Sets the height.
   */
  void setHeight(int a);

  /**
   * Find positioned box.
   */
  PositionedBox findPositionedBox(int posX, int posY, Class targetClass, Rectangle dropRect);

  /**
   * Find item.
   */
  LayoutItem findItem(int posX, int posY, Class targetClass, Rectangle dropRect);

  /**
   * Gets the background color.
   */
  Color getBackgroundColor(Painter painter);

  /**
   * Tells if empty.
   */
  boolean isEmpty();

  /**
   * Tells if floating.
   */
  boolean isFloating();

  /**
   * Tells if line break.
   */
  boolean isLineBreak();

  /**
   * Sets the collapsed.
   */
  void setCollapsed(boolean collapsed);

  /**
   * Tells if collapsed.
   */
  boolean isCollapsed();

  /**
   * Sets the collapsed trailing whitespace.
   */
  void setCollapsedTrailingWhitespace(boolean collapsedTrailingWhitespace);

  /**
   * Sets the collapsed all whitespace.
   */
  void setCollapsedAllWhitespace(boolean collapsedAllWhitespace);

  /**
   * Sets the first after linebreak.
   */
  void setFirstAfterLinebreak(boolean firstAfterLinebreak);

  /**
   * Tells if collapsed trailing whitespace.
   */
  boolean isCollapsedTrailingWhitespace();

  /**
   * Tells if collapsed all whitespace.
   */
  boolean isCollapsedAllWhitespace();

  /**
   * Tells if first after linebreak.
   */
  boolean isFirstAfterLinebreak();

  /**
   * Tells if generated.
   */
  boolean isGenerated();

  /**
   * Tells if container.
   */
  boolean isContainer();

  /**
   * Gets the top margin.
   */
  int getTopMargin();

  /**
   * Gets the bottom margin.
   */
  int getBottomMargin();

  /**
   * Gets the left margin.
   */
  int getLeftMargin();

  /**
   * Gets the right margin.
   */
  int getRightMargin();

  /**
   * Gets the text.
   */
  String getText();

  /**
   * Gets the node.
   */
  ContainerNode getNode();

  /**
   * Contains.
   */
  boolean contains(int currentX, int finalX);

  /**
   * Tells if found from.
   */
  boolean isFoundFrom();

  /**
   * Sets the found from.
   */
  void setFoundFrom(boolean foundFrom);

  /**
   * Gets the layout mode.
   */
  LayoutMode getLayoutMode();
}

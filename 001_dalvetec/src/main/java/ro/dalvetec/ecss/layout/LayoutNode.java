package ro.dalvetec.ecss.layout;

/**
 * The layout node.
 */
public interface LayoutNode extends LayoutItem {
  /**
   * Compute preferred width.
   */
  int computePreferredWidth(LayoutContext layoutContext, int value);

  /**
   * Compute width.
   */
  int computeWidth(LayoutContext layoutContext, int value);

  /**
   * Gets the baseline.
   */
  int getBaseline();

  /**
   * Gets the end offset.
   */
  int getEndOffset();

  /**
   * Gets the height.
   */
  int getHeight();

  /**
   * Gets the left margin.
   */
  int getLeftMargin();

  /**
   * Gets the right margin.
   */
  int getRightMargin();

  /**
   * Gets the start offset.
   */
  int getStartOffset();

  /**
   * Gets the type.
   */
  int getType();

  /**
   * Gets the vertical align.
   */
  String getVerticalAlign(LayoutContext layoutContext);

  /**
   * Gets the width.
   */
  int getWidth();

  /**
   * Gets the x.
   */
  int getX();

  /**
   * Has inner baseline.
   */
  boolean hasInnerBaseline();

  /**
   * Sets the x.
   */
  void setX(int value);

  /**
   * Sets the y.
   */
  void setY(int value);

  /**
   * @return The first document position the box shows.
   */
  int getStartPosition();

  /**
   * @return The last document position the box shows.
   */
  int getEndPosition();
}

package ro.dalvetec.ecss.layout;

/**
 * The layout node.
 */
public interface LayoutNode {
  /**
   * Compute preferred width.
   */
  Object computePreferredWidth(LayoutContext layoutContext, int value);

  /**
   * Compute width.
   */
  Object computeWidth(LayoutContext layoutContext, int value);

  /**
   * Gets the baseline.
   */
  int getBaseline();

  /**
   * Gets the end offset.
   */
  boolean getEndOffset();

  /**
   * Gets the height.
   */
  int getHeight();

  /**
   * Gets the left margin.
   */
  Object getLeftMargin();

  /**
   * Gets the right margin.
   */
  Object getRightMargin();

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
  Object getX();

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
}

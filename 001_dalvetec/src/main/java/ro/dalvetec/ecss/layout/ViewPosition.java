package ro.dalvetec.ecss.layout;

/**
 * The view position.
 */
public interface ViewPosition {
  /**
   * Gets the box.
   */
  TableLayoutBox getBox();

  /**
   * Gets the offset.
   */
  int getOffset();
}

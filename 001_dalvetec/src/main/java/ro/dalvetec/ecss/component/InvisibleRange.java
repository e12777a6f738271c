package ro.dalvetec.ecss.component;

/**
 * The invisible range.
 */
public interface InvisibleRange {
  /**
   * Gets the offset outside.
   */
  int getOffsetOutside(int value, boolean flag);

  /**
   * Gets the valid offset.
   */
  int getValidOffset(int value, boolean flag);
}

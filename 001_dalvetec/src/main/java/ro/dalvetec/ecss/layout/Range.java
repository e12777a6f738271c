package ro.dalvetec.ecss.layout;

/**
 * The range.
 */
public interface Range {
  /**
   * Gets the end offset.
   */
  int getEndOffset();

  /**
   * Gets the start offset.
   */
  int getStartOffset();

  /**
   * Gets the type.
   */
  Object getType();

  /**
   * Tells if equal to.
   */
  boolean isEqualTo(Range range);
}

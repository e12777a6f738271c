package ro.dalvetec.ecss.highlight;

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
}

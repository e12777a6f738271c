package ro.dalvetec.ecss.view;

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
}

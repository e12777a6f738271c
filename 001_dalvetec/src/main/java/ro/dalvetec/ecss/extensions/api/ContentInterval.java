package ro.dalvetec.ecss.extensions.api;

/**
 * The content interval.
 */
public interface ContentInterval {
  /**
   * Contains.
   */
  boolean contains(int value);

  /**
   * Gets the end offset.
   */
  int getEndOffset();

  /**
   * Gets the length.
   */
  int getLength();

  /**
   * Gets the start offset.
   */
  int getStartOffset();
}

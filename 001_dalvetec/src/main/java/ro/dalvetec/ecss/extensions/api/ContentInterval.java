package ro.dalvetec.ecss.extensions.api;

/**
 * The content interval.
 */
public class ContentInterval {
  /**
   * Contains.
   */
  public boolean contains(int value) {
    return false;
  }

  /**
   * Gets the end offset.
   */
  public int getEndOffset() {
    return 0;
  }

  /**
   * Gets the length.
   */
  public int getLength() {
    return 0;
  }

  /**
   * Gets the start offset.
   */
  public int getStartOffset() {
    return 0;
  }
}

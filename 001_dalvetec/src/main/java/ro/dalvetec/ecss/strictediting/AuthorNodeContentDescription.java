package ro.dalvetec.ecss.strictediting;

/**
 * The author node content description.
 */
public class AuthorNodeContentDescription {
  /**
   * Gets the end offset.
   */
  public int getEndOffset() {
    return 0;
  }

  /**
   * Gets the start offset.
   */
  public int getStartOffset() {
    return 0;
  }

  /**
   * Tells if empty.
   */
  public boolean isEmpty() {
    return false;
  }
}

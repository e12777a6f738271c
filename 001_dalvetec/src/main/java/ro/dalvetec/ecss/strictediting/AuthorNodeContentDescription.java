package ro.dalvetec.ecss.strictediting;

/**
 * The author node content description.
 */
public interface AuthorNodeContentDescription {
  /**
   * Gets the end offset.
   */
  int getEndOffset();

  /**
   * Gets the start offset.
   */
  int getStartOffset();

  /**
   * Tells if empty.
   */
  boolean isEmpty();
}

package ro.dalvetec.diff.interval;

/**
 * An interval pair shown between the two compared documents.
 */
public interface DiffInterval {

  /**
   * @return True when the difference is ignored and drawn as such.
   */
  boolean isIgnored();

  /**
   * @return The start offset on the left side.
   */
  int getLeftIntervalStart();

  /**
   * @return The end offset on the left side.
   */
  int getLeftIntervalEnd();

  /**
   * @return The start offset on the right side.
   */
  int getRightIntervalStart();

  /**
   * @return The end offset on the right side.
   */
  int getRightIntervalEnd();
}

package ro.dalvetec.diff.api;

/**
 * A difference between two documents: an interval on the left side and one on the right side.
 */
public interface Difference {

  /**
   * @return Which side changed.
   */
  DifferenceType getType();

  /**
   * @return The start offset of the left interval.
   */
  int getLeftIntervalStart();

  /**
   * @return The end offset of the left interval.
   */
  int getLeftIntervalEnd();

  /**
   * @return The start offset of the right interval.
   */
  int getRightIntervalStart();

  /**
   * @return The end offset of the right interval.
   */
  int getRightIntervalEnd();
}

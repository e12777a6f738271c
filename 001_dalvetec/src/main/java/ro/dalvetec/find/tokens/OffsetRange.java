package ro.dalvetec.find.tokens;

/**
 * Range given by a start and an end offset.
 */
public class OffsetRange {
  /**
   * Start offset.
   */
  private int start;

  /**
   * End offset.
   */
  private int end;

  /**
   * Constructor.
   *
   * @param start Start offset
   * @param end End offset
   */
  public OffsetRange(final int start, final int end) {
    // Both values are stored as given, with no check that start precedes end, and no setter
    // changes them later.
    this.start = start;
    this.end = end;
  }

  /**
   * @return Start offset.
   */
  public int getStart() {
    return start;
  }

  /**
   * @return End offset.
   */
  public int getEnd() {
    return end;
  }
}

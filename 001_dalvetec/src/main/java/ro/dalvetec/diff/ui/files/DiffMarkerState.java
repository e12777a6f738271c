package ro.dalvetec.diff.ui.files;

/**
 * The state of the difference markers of a comparison, sent to the {@link DiffChangeListener}s:
 * the number of differences and the index of the current one (-1 when none is current).
 */
public final class DiffMarkerState {

  /**
   * The number of differences.
   */
  private final int differenceCount;

  /**
   * The index of the current difference, -1 if none.
   */
  private final int currentIndex;

  /**
   * Constructor.
   * 
   * @param differenceCount The number of differences.
   * @param currentIndex The index of the current difference, -1 if none.
   */
  public DiffMarkerState(int differenceCount, int currentIndex) {
    this.differenceCount = differenceCount;
    this.currentIndex = currentIndex;
  }

  /**
   * @return The number of differences.
   */
  public int getDifferenceCount() {
    return differenceCount;
  }

  /**
   * @return The index of the current difference, -1 if none.
   */
  public int getCurrentIndex() {
    return currentIndex;
  }

  /**
   * @return <code>true</code> if there is a difference after the current one.
   */
  public boolean hasNext() {
    return currentIndex + 1 < differenceCount;
  }

  /**
   * @return <code>true</code> if there is a difference before the current one.
   */
  public boolean hasPrevious() {
    return currentIndex > 0;
  }
}

package ro.dalvetec.ui.ranges;

import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.ui.ElementLocation;

/**
 * The range of a difference: the interval of the difference in the left document (the interval
 * in the right one is given too).
 */
public class DiffRange extends Range {

  /**
   * Constructor.
   *
   * @param entry    The difference.
   * @param location The location, may be null.
   * @param type     The type of the range.
   */
  public DiffRange(DiffEntry entry, ElementLocation location, RangeType type) {
    super(entry, location, type);
  }

  /**
   * @return The difference.
   */
  public DiffEntry getDiffEntry() {
    return (DiffEntry) getTarget();
  }

  @Override
  public int getStart() {
    return getDiffEntry().getLeftIntervalStart();
  }

  @Override
  public int getEnd() {
    return getDiffEntry().getLeftIntervalEnd();
  }

  /**
   * @return The start of the difference in the right document.
   */
  public int getRightStart() {
    return getDiffEntry().getRightIntervalStart();
  }

  /**
   * @return The end of the difference in the right document.
   */
  public int getRightEnd() {
    return getDiffEntry().getRightIntervalEnd();
  }

  /**
   * Nothing to do: the difference keeps its own positions.
   */
  @Override
  public void onStartMoved(javax.swing.text.Position p) {
    // The difference entry follows the document by itself.
  }

  /**
   * Nothing to do: the difference keeps its own positions.
   */
  @Override
  public void onEndMoved(javax.swing.text.Position p) {
    // The difference entry follows the document by itself.
  }
}

package ro.dalvetec.diff.ui.files.actions;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.diff.api.Difference;
import ro.dalvetec.diff.merge.api.DiffModel;
import ro.dalvetec.diff.merge.api.IntervalsPair;
import ro.dalvetec.diff.merge.api.IntervalsPair.Side;
import ro.dalvetec.ecss.extensions.api.ContentInterval;

/**
 * Diff model implementation for merge.
 */
public class DiffModelImpl implements DiffModel {

  /**
   * All difference pairs.
   */
  private List<IntervalsPair> pairs = new ArrayList<IntervalsPair>();
  
  /**
   * Constructor.
   * 
   * @param pairs List of all differences.
   */
  public DiffModelImpl(List<IntervalsPair>  pairs) {
    // The list is kept by reference, not copied. removeDiffs and setEndPosition change the
    // caller's list, and getAllDiffs returns that same list.
    this.pairs = pairs;
  }

  @Override
  public List<IntervalsPair> getAllDiffs() {
    return pairs;
  }

  @Override
  public void removeDiffs(List<IntervalsPair> pairsToRemove) {
    if(!pairsToRemove.isEmpty()) {
      // removeAll matches by equals. IntervalsPairImpl does not override equals, so for it only
      // the same instances are removed.
      pairs.removeAll(pairsToRemove);
    }
  }

  @Override
  public void setEndPosition(IntervalsPair pair, Side side, int newPos) {
    // The pair must be in the list, matched by equals. Otherwise the index is -1 and set throws
    // IndexOutOfBoundsException.
    int indexOfDiff = pairs.indexOf(pair);
    IntervalsPairImpl newIntervalsPair;
    // Pairs have no setters, so a new pair replaces the old one at the same index. Only the end on
    // the given side changes: (2,5,3,9) with LEFT and 7 becomes (2,7,3,9).
    if (side == Side.LEFT) {
      newIntervalsPair = new IntervalsPairImpl(
          pair.getStart(Side.LEFT), 
          newPos, 
          pair.getStart(Side.RIGHT),
          pair.getEnd(Side.RIGHT));
    } else {
      newIntervalsPair = new IntervalsPairImpl(
          pair.getStart(Side.LEFT),
          pair.getEnd(Side.LEFT),
          pair.getStart(Side.RIGHT),
          newPos);
    }
    
    pairs.set(indexOfDiff, newIntervalsPair);
  }

  /**
   * Intervals pair implementation.
   */
  public static class IntervalsPairImpl implements IntervalsPair {

    /**
     * Left position start
     */
    private int leftStart;
    /**
     * Left position end 
     */
    private int leftEnd;
    /**
     * Right position start
     */
    private int rightStart;
    /**
     * Right position end
     */
    private int rightEnd;
    
    /**
     * Constructor.
     * 
     * @param diff The difference.
     */
    public IntervalsPairImpl(Difference diff) {
      this(
          diff.getLeftIntervalStart(),
          diff.getLeftIntervalEnd(),
          diff.getRightIntervalStart(),
          diff.getRightIntervalEnd());
    }

    /**
     * Constructor.
     * 
     * @param leftStart Left side start offset.
     * @param leftEnd Left side end offset.
     * @param rightStart Right side start offset.
     * @param rightEnd Right side end offset.
     */
    public IntervalsPairImpl(int leftStart, int leftEnd, int rightStart, int rightEnd) {
      this.leftStart = leftStart;
      this.leftEnd = leftEnd;
      this.rightStart = rightStart;
      this.rightEnd = rightEnd;
    }
    
    @Override
    public int getEnd(Side side) {
      return side == Side.LEFT ? leftEnd : rightEnd;
    }

    @Override
    public int getStart(Side side) {
      return side == Side.LEFT ? leftStart : rightStart;
    }

    @Override
    public ContentInterval getInterval(Side side) {
      // A new ContentInterval is built on every call.
      return new ContentInterval(getStart(side), getEnd(side));
    }
    
    @Override
    public String toString() {
      return "Pair left " + getInterval(Side.LEFT) + " right " + getInterval(Side.RIGHT);
    }

  }

}

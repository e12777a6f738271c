package ro.dalvetec.ui.ranges;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Selection of ranges
 *
 */
public class RangeSelection {
  
  /**
   * {@link RangeSelection#getCurrentIndex()} and {@link RangeSelection#getPreviousIndex()} 
   * will return this value when called before the current selection is set.
   * 
   */  
  public static final int NO_INDEX = -1;
  
  /**
   * The underlying list of ranges.
   */
  private final RangeList rangeList;
  /**
   * The current selected range index. 
   */
  protected int currentIndex = NO_INDEX;
  /**
   * The previously selected range index.
   */
  protected int previousIndex = NO_INDEX;
  /**
   * The listeners for reporting updates in the selection.
   */
  private final List<RangeSelectionListener> listeners = new ArrayList<RangeSelectionListener>();
  
  /**
   * Constructor
   * 
   * @param rangeList the underlying ranges
   */
  public RangeSelection(final RangeList rangeList) {
    this.rangeList = rangeList;
    // The selection is positional, so any change to the list resets both indices and notifies the
    // selection listeners.
    this.rangeList.addListener(new RangeListener() {
      // Completion of a range type does not affect the selection.
      @Override
      public void reset() {
      }
      @Override
      public void onRangesChanged(Collection<RangeType> types) {
        RangeSelection.this.reset();
      }
    });
  }
    
  /**
   * Check whether the current index differs from the previous one.
   */
  public boolean hasChanged() {
    // Compares validated indices, so two stale indices past the end both read as NO_INDEX and
    // count as unchanged.
    return getCurrentIndex() != getPreviousIndex();
  }
  
  /**
   * Check if an index is valid.
   * 
   * @param index the index to check
   * @return the index or {@link #NO_INDEX} if it is not valid
   */
  private int validIndex(int index) {
    // Stored indices are checked against the list size on every read, because ranges can be
    // removed after an index was stored.
    return (0 <= index && index < rangeList.size())? index : -1;
  }
  
  /**
   * Get the previous selected index.
   * <br>
   * 
   * @return the previous selected index or {@link #NO_INDEX} if it is not valid
   */
  public int getPreviousIndex() {
    return validIndex(previousIndex);
  }
  
  /**
   * Get the previous selected range.
   * <br>
   * 
   * @return the previous selected range or <code>null</code>
   */
  public Range getPreviousRange() {
    Range range = null;
    int previousIndex = getPreviousIndex();
    if(previousIndex != RangeSelection.NO_INDEX) {
      range = rangeList.getRange(previousIndex);
    }
    return range;
  }
  
  /**
   * Get the current selected index.
   * <br>
   * 
   * @return the current selected index or {@link #NO_INDEX} if it is not valid 
   */
  public int getCurrentIndex() {
    return validIndex(currentIndex);
  }
  
  /**
   * Get the current selected range.
   * 
   * @return the current selected range or <code>null</code> if there is no current range.
   */
  public Range getCurrentRange() {
    Range range = null;
    int currentIndex = getCurrentIndex();
    if(currentIndex != RangeSelection.NO_INDEX) {
      range = rangeList.getRange(currentIndex);
    }
    return range;
  }
  
  /**
   * Shift current range for the new range
   * 
   * @param newRangeIndex the new range index
   */
  private void shiftIndex(int newRangeIndex) {
    previousIndex = currentIndex;
    currentIndex = newRangeIndex;
  }
  
  /**
   * Set the current range. 
   * @param currentRange the new current range. It can be <code>null</code>
   * @param notifyAllListeners flag passed on to the selection listeners
   * @param forceChange <code>true</code> to update and notify even if the range is already the current one
   */
  public void setCurrentRange(final Range currentRange, boolean notifyAllListeners, boolean forceChange) {
    // A null range, or one not in the list, selects NO_INDEX.
    int currentRangeIndex = -1;
    if (currentRange != null) {
      currentRangeIndex = rangeList.indexOf(currentRange);
    }
    
    // Compared with the raw field, not the validated index. With forceChange on an unchanged
    // range, the previous and current indices become equal.
    if(currentRangeIndex != this.currentIndex || forceChange) {
      // The range has not yet been set as the current one
      this.shiftIndex(currentRangeIndex);
      notifyListeners(currentIndex, previousIndex, notifyAllListeners, forceChange);
    }
  }              
  
  /**
   * Set current range by index.
   * 
   * @param index the current index
   */
  public void setCurrentIndex(int index) {
    // An index outside the list makes getRange throw; it is then ignored and the selection stays
    // unchanged.
    if(index != this.currentIndex) {
      try {
        final Range range = rangeList.getRange(index);
        if (range != null) {
          // The index is resolved again through indexOf, so the selected index is the first
          // position holding an equal range.
          this.setCurrentRange(range, false, false);
        }
      } catch (IndexOutOfBoundsException iobe) {
        // Range is gone.
      }
    }
  }
  
  /**
   * Clear current range.
   */
  public void clearCurrent() {
    // Notifies only when an index is actually stored, and the old index becomes the previous one.
    if(this.currentIndex > NO_INDEX) {
      shiftIndex(NO_INDEX);
      notifyListeners(currentIndex, previousIndex, false, false);
    }
  }
  
  /**
   * Reset current range. This clears all indices and notifies all listeners.
   */
  public void reset() {
    this.previousIndex = -1;
    this.currentIndex = -1;
    // Notifies even when nothing was selected, and afterwards hasChanged is false.
    notifyListeners(currentIndex, previousIndex, false, false);
  }

  /**
   * Adds a {@link RangeSelectionListener}.
   * @param listener the listener to add
   */
  public void addListener(RangeSelectionListener listener) {
    this.listeners.add(listener);
  }

  /**
   * Removes a {@link RangeSelectionListener}.
   * @param listener the listener to remove
   */
  public void removeListener(RangeSelectionListener listener) {
    this.listeners.remove(listener);
  }
  
  /**
   * Notifies the listeners about the update.
   * @param currentIndex the current range index
   * @param previousIndex the previous range index
   * @param notifyAllListeners flag passed on to the listeners
   * @param forceChangeNotification flag passed on to the listeners
   */
  protected void notifyListeners(int currentIndex, int previousIndex, boolean notifyAllListeners, boolean forceChangeNotification) {
    // Listeners run in the order they were added. This is a plain ArrayList, so adding or removing
    // a listener from inside selectionChanged throws ConcurrentModificationException.
    for (RangeSelectionListener l: listeners) {
      l.selectionChanged(currentIndex, previousIndex, notifyAllListeners, forceChangeNotification);
    }
  }
  
}

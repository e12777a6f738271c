package ro.dalvetec.diff.ui.files;

import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.ui.ranges.Range;
import ro.dalvetec.ui.ranges.RangeSelection;

/**
 * Keep track of the current selection state.
 * 
 */
public class SelectionTracker extends RangeSelection {
  /***
   * The diff document model.
   */
  private final DiffDocumentModel model;
  /***
   * The current index.
   */
  private int currentIndex2 = -1;
  /***
   * The previous index.
   */
  private int previousIndex2 = -1;

  /**
   * Constructor.
   * 
   * @param model  diff document model.
   */
  public SelectionTracker(DiffDocumentModel model) {
    super(model);
    this.model = model;
  }
  
  /**
   * Return <code>true</code> if there is a current selection.
   * 
   * @return <code>true</code> if there is a current selection
   */
  public boolean hasSelection() {
    // A selection is either a top-level parent (index2) or a range held by the superclass. Either
    // one counts.
    return getCurrentIndex2() != -1 || getCurrentIndex() != -1;
  }

  /** 
   * @see ro.dalvetec.ui.ranges.RangeSelection#hasChanged()
   */
  @Override
  public boolean hasChanged() {
    // Also reports a change when a parent gains or loses the selection, or when selection moves to
    // another parent, and not only when the range changes.
    return ((hasCurrent()!=hasPrevious()) ||
            (hasCurrent() && getCurrentIndex2()!=getPreviousIndex2()) ||
             super.hasChanged());
  }
  
  /**
   * Return <code>true</code> if a current top-level index is set.
   * 
   * @return <code>true</code> if a current top-level index is set
   */
  public boolean hasCurrent() {
    return getCurrentIndex2() != -1;
  }

  /**
   * Return <code>true</code> if a preious top-level index is set.
   * 
   * @return <code>true</code> if a preious top-level index is set.
   */
  public boolean hasPrevious() {
    return getPreviousIndex2() != -1;
  }
  
  /** 
   * Validate the given index.
   * 
   * @param index  The index.
   * @return  index if valid, else -1
   */
  private int validIndex2(int index) {
    // Stored indices are checked against the current parent count on every read. An index left
    // over after the model shrinks therefore reads as -1.
    return 0 <= index && index < model.getParentCount() ? index : -1;
  }
  
  /** 
   * Return the previous top-level index.
   * 
   * @return  the previous top-level index.
   */
  public int getPreviousIndex2() {
    return validIndex2(previousIndex2);
  }
  
  /** 
   * Return the previous top-level entry.
   * 
   * @return  the previous top-level entry.
   */
  public DiffEntry getPreviousEntry() {
    DiffParentEntry parent = null;
    int index = getPreviousIndex2();
    if (index != -1) {
      parent = model.getParentEntry(index);
    }
    return parent;
  }
  
  /** 
   * Return the current top-level index.
   * 
   * @return  the current top-level index.
   */
  public int getCurrentIndex2() {
    return validIndex2(currentIndex2);
  }

  /**
   * Return the current top-level entry.
   * 
   * @return the current top-level entry.
   */
  public DiffParentEntry getCurrentEntry() {
    DiffParentEntry parent = null;
    int index = getCurrentIndex2();
    if (index != -1) {
      parent = model.getParentEntry(index);
    }
    return parent;
  }
  
  /**
   * Return the currently selected entry.
   * If there is no range, return the current parent.
   * 
   * @param select select current parent if no range 
   * 
   * @return the currently selected entry
   */
  public DiffEntry getSelectedEntry(boolean select) {
    DiffEntry child = null;
    Range range = getCurrentRange();
    if (range != null) {
      child = (DiffEntry) range.getTarget();
    } else if (select) {
      child = getCurrentEntry();
    } 
    return child;
  }
  
  /** 
   * Move the current top-level index to the previous one and set the new current index.
   * 
   * @param index the new current index.
   */
  private void shiftIndex2(int index) {
    previousIndex2 = currentIndex2;
    currentIndex2 = index;
  }

  /** 
   * {@inheritDoc }
   */
  @Override
  public void setCurrentRange(Range range, boolean seen, boolean fireEvents) {
    // Choosing a range drops the parent selection. Shifting keeps the old parent as the previous
    // index.
    shiftIndex2 (-1);
    super.setCurrentRange(range, seen, fireEvents);
  }
  
  /** 
   * {@inheritDoc }
   */
  @Override
  public void setCurrentIndex(int index) {
    selectIndex(index, false);
  }

  /** 
   * Select the entry with the given index.
   * 
   * @param index  the given index.
   * @param select <code>true</code> to use entry index.
   */
  public void selectIndex(int index, boolean select) {
    if (select) {
      // With select set, the index is a parent index, and choosing the current parent again does
      // nothing.
      if (index != currentIndex2) {
        selectEntry(model.getParentEntry(index), false, false);
      }
    } else {
      super.setCurrentIndex(index);
    }
  }

  /** 
   * Select the given entry.
   * 
   * @param entry the entry to select.
   * @param fireEvents whether to fire events
   * @param trackIfEqual Whether to fire events and track (in navigation history) the selection , even if it is the same
   * as the current selected entry.
   */
  public void selectEntry(DiffParentEntry entry, boolean fireEvents, boolean trackIfEqual) {
    int index = -1;
    if (entry != null) {
      index = model.indexOfParent(entry);
    }
    // The range index is cleared so that only one kind of selection is current. trackIfEqual
    // forces a notification even when the same parent is chosen again.
    if (index != currentIndex2 || trackIfEqual) {
      previousIndex = currentIndex;
      currentIndex = -1;
      shiftIndex2(index);
      notifyListeners(currentIndex, previousIndex, fireEvents, trackIfEqual);
    }
  }
  
  
  /** 
   * {@inheritDoc }
   */
  @Override
  public void clearCurrent() {
    // With a parent selected, listeners are notified here. Otherwise the superclass clears the
    // range and does the notifying.
    if (hasCurrent()) {
      previousIndex = currentIndex;
      currentIndex = -1;
      shiftIndex2(-1);
      notifyListeners(currentIndex2, previousIndex2, false, false);
    } else {
      shiftIndex2(-1);
      super.clearCurrent();
    }
  }
  
  /** 
   * {@inheritDoc }
   */
  @Override
  public void reset() {
    previousIndex2 = -1;
    currentIndex2 = -1;
    super.reset();
  }
  
  /**
   * {@inheritDoc }
   */
  @Override
  protected void notifyListeners(int currentIndex, int previousIndex, 
                                 boolean fireEvents, boolean trackIfEqual) {
    // A parent index, when set, takes precedence. The passed indices are used only for a current
    // or previous slot with no parent selected.
    super.notifyListeners(hasCurrent()  ? currentIndex2  : currentIndex, 
                          hasPrevious() ? previousIndex2 : previousIndex, fireEvents, trackIfEqual);
  }
}

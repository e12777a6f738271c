package ro.dalvetec.ui.ranges;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.exml.ApplicationContext;

/**
 * A list of ranges (highlights) for a document. The performance of this list is good for finding
 * ranges given a line number, but is poor for finding ranges given an offset from the beginning of the file (similar to 
 * a linear search in a java list).
 * 
 */
public class RangeList implements RangeLookup  {

  private static final Logger logger = LoggerFactory.getLogger(RangeList.class.getName());

  /**
   * A list of all ranges for this document, ordered by the position of the range in the file.
   */
  protected List<Range> ranges = new ArrayList<Range>();
   
  /**
   * The index of ranges by line. 
   */
  List<RangeIndexEntry> rangeIndex = new ArrayList<RangeIndexEntry>(0);
  
  /** 
   * <code>true</code> if {@link RangeList#setRanges(List, RangeType)} was called 
   * since the list was last cleared.
   */
  private boolean updating = false;
  
  /**
   * The list of listeners that will be notified whenever the ranges list is updated.
   */
  private ConcurrentLinkedQueue<RangeListener> listeners 
    = new ConcurrentLinkedQueue<RangeListener>();
  /**
   * The secondary listeners, notified after the primary ones.
   */
  private ConcurrentLinkedQueue<RangeListener> secondaryListeners 
    = new ConcurrentLinkedQueue<RangeListener>();
  /**
   * The type of the ranges that were set last.
   */
  private RangeType rangeType;  
  
  /**
   * The range list is complete once the listeners have been notified with all ranges
   * of a certain type. Adding the next type, if any, will start a new notification.
   */
  private boolean completed = false;
  
  /**
   *  Handlers associated with this list
   */
  private Map<RangeType, RangeHandler> handlers = new HashMap<RangeType, RangeHandler>();

  /**
   * Create a range list from a list of change ranges (diff).
   * @param deltas the diff entries
   * @param diffRange the type of the ranges
   */
  public void updateFromDiff(List<DiffEntry> deltas, RangeType diffRange) {
    setRanges(convertDiffEntries(deltas), diffRange);
  }

  /**
   * Sets the ranges of this range list.
   * @param newRanges the new ranges for this list.
   * @param rangeType the type of the new ranges.
   */
  public void setRanges(List<? extends Range> newRanges, RangeType rangeType) {
    // Off the event thread the update only logs a warning and still goes ahead.
    if (!ApplicationContext.getInstance().isEventDispatchThread()) {
      logger.warn("The range list must be updated on AWT thread.", new Exception());
    }
    updating = true;
    this.rangeType = rangeType;
    completed = false;
    // These types keep the caller's order. All other types are sorted in place, which changes the
    // caller's list and needs it to be modifiable.
    if (rangeType != RangeType.FIND_ALL 
        && rangeType != RangeType.MARK_OCCURRENCES 
        && rangeType != RangeType.RENAME_INPLACE) {
      Collections.sort(newRanges);
    }
    
    // New ranges are merged into the stored ones, not replacing them. Each new range goes after
    // every stored range that compares less or equal. Because startIndex never moves back, the
    // stored list is scanned once and new ranges keep their relative order, even for unsorted
    // types. For example, stored (0,5),(10,12) plus new (3,4),(20,25) give
    // (0,5),(3,4),(10,12),(20,25).
    int startIndex = 0;
    for (Range newRange : newRanges) {
      synchronized (ranges) {
        // Get the position of the newRange so that the range list remains sorted.
        for (int k = startIndex, l = ranges.size(); k < l; k++) {
          Range proseRange = ranges.get(k);
          if (proseRange.compareTo(newRange) <= 0) {
            startIndex ++;
          } else {
            break;
          }
        }
      }
      insertRange(newRange, startIndex);
      // Steps past the range just inserted, so the next scan starts after it.
      startIndex ++;
    }
    
    // The index is rebuilt before listeners are told, so lookups made from their callbacks see the
    // new ranges.
    updateValidationIndex();
    notifyTypeChanged(rangeType);
  }

  /**
   * Convert diff entries to a list of ranges
   * @param deltas the list of diff entries
   * @return a list of diff ranges
   */
  private List<Range> convertDiffEntries(@SuppressWarnings("rawtypes") List deltas) {
    List<Range> newRanges = new ArrayList<Range>();
    for (DiffEntry delta : (List<DiffEntry>)deltas) {
      newRanges.add(new DiffRange(delta, null, RangeType.DIFF_RANGE));
    }
    return newRanges;
  }


  /**
   * Adds a new range to this list.
   * @param range the range to insert
   * @param index the index to insert into.
   */
  protected void insertRange(Range range, int index) {
    synchronized (ranges) {
      ranges.add(index, range);
    }
  }

  /**
   * Trigger notification of various range type changes.
   */
  protected final void notifyTypeChanged(RangeType rangeType) {
    // A null type is only logged, and nobody is notified.
    if (rangeType != null) {
      List<RangeType> al = Arrays.asList(rangeType);
      notifyListeners(al);
    } else {
      logger.warn("Range class should not be null", new Exception());
    }
  }
  
  /**
   * Notify all the listeners of a range update.
   * @param rangeTypeList the changed range types
   */
  private void notifyListeners(Collection<RangeType> rangeTypeList) {
    // notify the primary listeners first
    for (RangeListener listener : listeners) {
      // ConcurrentLinkedQueue iterators do not fail when listeners are added during notification.
      // Primary listeners always run before secondary ones.
      listener.onRangesChanged(rangeTypeList);
    }
    // notify all secondary listeners
    for (RangeListener listener : secondaryListeners) {
      listener.onRangesChanged(rangeTypeList);
    }
  }

  /**
   * Notify all the listeners that there is no point in waiting for additional ranges to be sent.
   */
  private void notifyEnd() {
    // notify the primary listeners first
    for (RangeListener listener : listeners) {
      listener.reset();
    }
    // notify all secondary listeners
    for (RangeListener listener : secondaryListeners) {
      listener.reset();
    }
  }

  /**
   * Adds a listener to this range list that will be notified every time the ranges change.
   * @param listener the listener to add.
   */
  public void addListener(RangeListener listener) {
    listeners.add(listener);
  }

  /**
   * 
   * Adds a secondary listener to this range list that will be notified every time the ranges change.
   * @param listener the listener to add.
   */
  public void addSecondaryListener(RangeListener listener) {
    secondaryListeners.add(listener);
  }
  
  /**
   * @return true if this range list is empty
   */
  public boolean isEmpty() {
    return ranges.isEmpty();
  }

  /**
   * Remove all ranges for this list.
   */
  public void clear() {
    if (!ApplicationContext.getInstance().isEventDispatchThread()) {
      logger.warn("The range list must be updated on AWT thread.", new Exception());
    }
    // Holds distinct types in first-seen order, so listeners get one notification covering every
    // cleared type.
    Set<RangeType> al = new LinkedHashSet<RangeType>();
    synchronized (ranges) {
      // notify that some ranges will disapear.
      for (int k = 0; k < ranges.size(); k++) {
        Range range = ranges.get(k);
        RangeType rangType = range.getType();
        if (rangType != null) {
          al.add(rangType);
        } else {
          logger.warn("Range class should not be null", new Exception());
        }
      }
      ranges.clear();
    }
    
    rangeIndex.clear();
    // An already empty list clears without notifying anyone.
    if (al.size() > 0) {
      notifyListeners(al);
    }
    
    updating = false;
    // Afterwards isUpdating is false and getRangeType returns null until the next setRanges.
    rangeType = null;
  }
  
  /**
   * @return the size of this range list
   */
  public int size() {
    return ranges.size();
  }
  
  /**
   * Return all ranges of a given ranges type
   * @param ofType the type of ranges wanted
   * @return a list of ranges
   */
  public List<Range> getRanges(RangeType ofType) {
    // Returns a new list, so changing it does not change this range list.
    List<Range> ranges2 = new ArrayList<Range>();
    synchronized (ranges) {
      // get ranges of same type
      for (int k = 0; k < ranges.size(); k++)  {
        Range range = ranges.get(k);
        if (range.getType() == ofType) {
          ranges2.add(range);
        }
      }
    }
    
    return ranges2;
  }
  
  /**
   * Group the ranges of this list by their type.
   * @return the ranges of each type.
   */
  public Map<RangeType, List<Range>> groupByType() {
    Map<RangeType, List<Range>> typeMap = new HashMap<RangeType, List<Range>>() ;
    synchronized (ranges) {
      // organize ranges from the list into groups
      for (Range range : ranges) {
        // A range with a null type is grouped under a null key.
        RangeType type = range.getType();
        List<Range> al = typeMap.get(type);
        if (al == null) {
          al = new ArrayList<Range> ();
          typeMap.put(type, al);
        }
        al.add(range);
      }
    }

    return typeMap;
  }
  /**
   * Get a range by index.
   * @param index   the range index
   * @return the range.
   */
  public Range getRange(int index) {
    // Not synchronized. An index outside the list throws IndexOutOfBoundsException, which
    // RangeSelection.setCurrentIndex relies on.
    return ranges.get(index);
  }
  
  /**
   * Get the index of a range.
   * @param range a range
   * @return the index of range or <code>-1</code> if not found.
   */
  public int indexOf(Range range) {
    int rangeIndex = -1;
    if (range != null) {
      rangeIndex = ranges.indexOf(range);
    }
    return rangeIndex;
  }
  

  /**
   * Remove the ranges of a certain type.
   * @param type the type of ranges remove.
   */
  public void removeByType(RangeType type) {
    boolean modified = false;
    synchronized (ranges) {
      for (Iterator<Range> iterator = ranges.iterator(); iterator.hasNext(); ) {
        Range range = iterator.next();
        if (range.getType() == type) {
          iterator.remove();
          modified = true;
        }
      }
    }
    // Listeners are told only when a range was actually removed.
    if (modified) {
      updateValidationIndex();
      notifyTypeChanged(type);
    }
  }
  
  /**
   * Remove the given ranges.
   * @param rangesToRemove the ranges to remove.
   * @param type the type of ranges
   */
  public void removeRanges(List<Range> rangesToRemove, RangeType type) {
    if (rangesToRemove != null && rangesToRemove.size() > 0) {
      boolean modified = false;
      // Sorts the caller's list in place. With both lists in the same order, each search starts
      // where the previous removal happened, since after a removal position k holds the next
      // stored range. A range not found from there on is skipped.
      Collections.sort(rangesToRemove);
      synchronized (ranges) {
        int index = 0;
        for (Range range : rangesToRemove) {
          for (int k = index, l = ranges.size(); k < l; k++) {
            Range proseRange = ranges.get(k);
            if (range.equals(proseRange)) {
              ranges.remove(k);
              index = k;
              modified = true;
              break;
            }
          }
        }
      }
      if (modified) {
        updateValidationIndex();
        notifyTypeChanged(type);
      }
    }
  }
  
  /**
   * Updates the index of validation entries for this range list.
   * 1. Finds the maximum overlapping level of a range
   * 2. Indexes the ranges list
   */
  private void updateValidationIndex() {

    // The whole index is rebuilt on each change. Only validation ranges take part; other types
    // keep their overlap level.
    rangeIndex.clear();
    synchronized (ranges) {
      // Reset overlap level
      for (Iterator<Range> it = ranges.iterator(); it.hasNext(); ) {
        Range current = it.next();
        if (current.getType() == RangeType.VALIDATION) {
          current.setOverlapLevel(0);
        }
      }

      int size = ranges.size();
      // Update overlap level
      // traverse the ranges by increasing start offset
      List<Integer> endOffsets = new ArrayList<Integer>(); 
      // Ranges are visited by increasing start, so endOffsets holds the ends of earlier validation
      // ranges. An end at or before the current start cannot overlap this range or any later one,
      // so it is dropped. For example, (0,10),(2,5),(6,8) get levels 0, 1 and 1; at (6,8) the end
      // 5 is dropped and only 10 still counts.
      for (int i = 0; i < size; i++) {
        Range range1 = ranges.get(i);
        if (range1.getType() == RangeType.VALIDATION) {
          int overlapLevel = 0;
          // Traverse the ranges which still overlap and increment the counter
          for (Iterator<Integer> it = endOffsets.iterator(); it.hasNext(); ) {
            int pe = it.next();
            if (range1.getStart() < pe) {
              overlapLevel++;
            } else {
              it.remove();
            }
          }
          range1.setOverlapLevel(overlapLevel);
          endOffsets.add(Integer.valueOf(range1.getEnd()));
          
          // The index key is the value returned by getStart.
          int startLine = range1.getStart();
          int binarySearch = findIndexForLine(startLine);
          // A later validation range with the same start extends the existing entry's bounds to
          // just past its own position.
          if (binarySearch >= 0) {
            RangeIndexEntry rangeIndexEntryKey = rangeIndex.get(binarySearch);
            rangeIndexEntryKey.bounds[1] = i + 1;
          } else {
            int[] bounds = new int[2];
            bounds[0] = i;
            bounds[1] = i + 1;
            RangeIndexEntry newEntry = new RangeIndexEntry();
            newEntry.startLine = startLine;
            newEntry.bounds = bounds;
            // A negative search result encodes the insertion point as -(point)-1, so this insert
            // keeps rangeIndex ordered by start.
            rangeIndex.add(- binarySearch - 1, newEntry);
          }
        }
      }
    }
  }
  
  
  /**
   * @return true iff this ranges list has already been updated with ranges of any type since it was last cleared.
   */
  public boolean isUpdating() {
    return updating;
  }

  /**
   * Gets the type of the ranges that were set last.
   * @return the type of range
   */
  public RangeType getRangeType() {
    return rangeType;
  }
  
  /**
   * No more ranges of that type will be added to the list.
   */
  public void complete() {
    // Listeners get reset at most once, until the next setRanges clears the flag.
    if (!completed) {
      completed  = true;
      notifyEnd();
    }
  }
  
  /**
   * @return <code>true</code> if the list is complete
   */
  public boolean isCompleted() {
    return completed;
  }
  
  /**
   * Finds the first indexed range which starts at the given line and ends at the given offset.
   * @param line the start of the range
   * @param offset the end offset in the document
   * @return the matching range or null if no such range is found.
   */
  @Override
  public Range findRange(int line, int offset) {
    Range range = null;
    int binarySearch = findIndexForLine(line);
    int[] bounds = null;
    if (binarySearch >= 0) {
      RangeIndexEntry rangeIndexEntryKey = rangeIndex.get(binarySearch);
      bounds = rangeIndexEntryKey.bounds;
    }
    if (bounds != null && bounds.length > 0) {
      // Returns the first range within the entry's bounds that has the given end. When no entry
      // has that start, null is returned.
      for (int k = bounds[0]; k < bounds[1]; k++) {
        Range current = ranges.get(k);
        if(current.getEnd() == offset) {
          range = current;
          break;
        }
      }
    }
    
    return range;
  }
  
  /**
   * Do a binary search in range index.
   * 
   * @param line line number
   * @return position of the specified line or its negative insertion point
   */
  private int findIndexForLine(int line) {
    // Collections.binarySearch needs rangeIndex sorted by start. It returns the entry position or
    // -(insertion point)-1.
    return Collections.binarySearch(
        this.rangeIndex, NumberParserUtil.valueOfInteger(line), new Comparator() {
          @Override
          public int compare(Object o1, Object o2) {
            int index1;
            int line2;
            
            // The key is an Integer and the element a RangeIndexEntry, and either argument order
            // is handled.
            if (o1 instanceof RangeIndexEntry) {
              index1 = ((RangeIndexEntry)o1).startLine;
              line2 = (Integer)o2;
            } else {
              index1 = ((RangeIndexEntry)o2).startLine;
              line2 = (Integer)o1;
            }

            // Subtraction is correct as long as the difference fits in an int.
            return index1 - line2;
          }});
  }
  
  
  /**
   * @param type a specific type of range
   * @param handler a handler associated with this range list
   * put the handler in the map
   */
  public void putHandler(RangeType type, RangeHandler handler) {
    this.handlers.put(type, handler);
  }
  
  /**
   * 
   * @return the handler associated with a specific type
   */
  public RangeHandler getHandler(RangeType type) {
    return this.handlers.get(type);
  }
  
  /**
   * 
   * @return all the handlers associated with this range list
   */
  public Collection<RangeHandler> getAllHandlers() {
    // This is a live view of the map's values, not a copy.
    return this.handlers.values();
  }
  
  /**
   * Find all ranges on a given line that match a given type 
   * @param line the line on wich to look for ranges
   * @param type the type of thr ranges
   * @return all the ranges of a certain type on a line 
   */
  public List<Range> getRangesAt(int line, RangeType type) {
    List<Range> filteredRanges = new ArrayList<Range>();
    synchronized (ranges) {
      for (Range range : this.ranges) {
        // Stops at the first range that starts after the given value, which relies on the list
        // being ordered by start. Both bounds are inclusive, so a range (5,9) matches both 5 and
        // 9.
        if (range.getStart() > line) {
          break;
        } else {
          if (range.getType() == type) {
            if (range.getStart() <= line && line <= range.getEnd()) {
              filteredRanges.add(range);
            }
          }
        }
      }
    }
    return filteredRanges;
  }

  /**
   * Represents an entry in an index of ranges, grouping the validation ranges
   * that have the same start.
   */
  static class RangeIndexEntry {
    /**
     * the start shared by the ranges of this entry
     **/
    private int startLine;
    /**
     * The boundaries of this entry in the ranges list: the first index and
     * the index after the last one.
     */
    private int[] bounds;
    
    /**
     * @return a tuple containing the lower and upper bounds  
     */
    public int[] getBounds() {
      return bounds;
    }

    @Override
    public String toString() {
      // For example, an entry starting at 12 that covers list indices 3 and 4 prints "start
      // :12[3,5]".
      String message = "start :" + startLine + 
              "[" + bounds[0] + "," + bounds[1] + "]";
      return message;
    }
  }

}

package ro.dalvetec.diff.ui.files;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.ui.ranges.Range;
import ro.dalvetec.ui.ranges.RangeList;
import ro.dalvetec.ui.ranges.RangeType;

/**
 * The differences of a comparison: the ranges of the differences ({@link RangeType#DIFF_RANGE}
 * ranges of {@link DiffEntry} values, kept by the range list) and the blocks that group them
 * ({@link DiffParentEntry}s, in document order).
 */
public class DiffDocumentModel extends RangeList {

  /**
   * The blocks of differences.
   */
  private final List<DiffParentEntry> parents = new ArrayList<DiffParentEntry>();

  /**
   * Replaces the differences: the blocks and the ranges of their children.
   * 
   * @param newParents The new blocks.
   */
  public void setParentEntries(List<DiffParentEntry> newParents) {
    synchronized (parents) {
      parents.clear();
      parents.addAll(newParents);
    }
    removeByType(RangeType.DIFF_RANGE);
    List<DiffEntry> children = new ArrayList<DiffEntry>();
    for (DiffParentEntry parent : newParents) {
      children.addAll(parent.getChildren());
    }
    if (!children.isEmpty()) {
      updateFromDiff(children, RangeType.DIFF_RANGE);
    }
  }

  /**
   * @return The blocks of differences, a copy.
   */
  public List<DiffParentEntry> getParentEntries() {
    synchronized (parents) {
      return new ArrayList<DiffParentEntry>(parents);
    }
  }

  /**
   * @return The number of blocks.
   */
  public int getParentCount() {
    return parents.size();
  }

  /**
   * @return The number of blocks.
   */
  public int getBlockCount() {
    return getParentCount();
  }

  /**
   * @param index The index of a block.
   * @return The block.
   */
  public DiffParentEntry getParentEntry(int index) {
    return parents.get(index);
  }

  /**
   * @param parent A block.
   * @return Its index, -1 if it is not in the model.
   */
  public int indexOfParent(DiffParentEntry parent) {
    return parents.indexOf(parent);
  }

  /**
   * Removes a block, with the ranges of its children.
   * 
   * @param parent The block.
   */
  public void removeParent(DiffParentEntry parent) {
    synchronized (parents) {
      parents.remove(parent);
    }
    List<Range> toRemove = new ArrayList<Range>();
    List<DiffEntry> children = parent.getChildren();
    for (Range range : getRanges(RangeType.DIFF_RANGE)) {
      if (children.contains(range.getTarget())) {
        toRemove.add(range);
      }
    }
    removeRanges(toRemove, RangeType.DIFF_RANGE);
  }

  /**
   * Adds the ranges of some differences.
   * 
   * @param entries The differences.
   * @param type The type of the ranges.
   */
  public void addRanges(List<DiffEntry> entries, RangeType type) {
    updateFromDiff(entries, type);
  }

  /**
   * @return The number of ranges.
   */
  public int getRangeCount() {
    return size();
  }

  /**
   * @return The number of difference ranges.
   */
  public int getEntryCount() {
    return getRanges(RangeType.DIFF_RANGE).size();
  }

  /**
   * @param index The index of a difference range.
   * @return The difference range; its target is the {@link DiffEntry}.
   */
  public Range getEntry(int index) {
    return getRanges(RangeType.DIFF_RANGE).get(index);
  }

  /**
   * @return The differences of the difference ranges, in document order.
   */
  public List<DiffEntry> getEntries() {
    List<DiffEntry> entries = new ArrayList<DiffEntry>();
    for (Range range : getRanges(RangeType.DIFF_RANGE)) {
      entries.add((DiffEntry) range.getTarget());
    }
    return Collections.unmodifiableList(entries);
  }
}

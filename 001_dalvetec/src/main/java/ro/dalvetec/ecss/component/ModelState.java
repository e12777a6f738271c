package ro.dalvetec.ecss.component;

import java.util.ArrayList;
import java.util.List;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.SelectionInterpretationMode;

/**
 * The state of the caret and of the selections of an editor, kept to be restored later.
 */
public class ModelState implements AuthorSelectionAndCaretModel {
  /** The selected intervals, in the order they were added. */
  private List<ContentInterval> selectionIntervals = new ArrayList<ContentInterval>();

  /** The caret offset. */
  private int caretOffset;

  /** How the selection is read, such as a selection of table rows; may be <code>null</code>. */
  private SelectionInterpretationMode selectionInterpretationMode;

  /**
   * Moves the caret and drops the selection.
   *
   * @param offset The new caret offset.
   */
  @Override
  public void moveTo(int offset) {
    moveTo(offset, false);
  }

  /**
   * Moves the caret.
   *
   * @param offset The new caret offset.
   * @param extendSelection <code>true</code> to extend the last selection up to the offset,
   * <code>false</code> to drop the selections.
   */
  @Override
  public void moveTo(int offset, boolean extendSelection) {
    if (extendSelection) {
      int anchor = caretOffset;
      if (!selectionIntervals.isEmpty()) {
        ContentInterval last = selectionIntervals.remove(selectionIntervals.size() - 1);
        anchor = last.getStartOffset() == caretOffset ? last.getEndOffset() : last.getStartOffset();
      }
      if (anchor != offset) {
        selectionIntervals.add(
            new ContentInterval(Math.min(anchor, offset), Math.max(anchor, offset)));
      }
    } else {
      selectionIntervals.clear();
    }
    caretOffset = offset;
  }

  /**
   * Adds a selection, keeping the others; the caret goes to its end.
   *
   * @see AuthorSelectionAndCaretModel#addSelection(int, int)
   */
  @Override
  public void addSelection(int start, int end) {
    if (start != end) {
      selectionIntervals.add(new ContentInterval(Math.min(start, end), Math.max(start, end)));
    }
    caretOffset = end;
  }

  /**
   * @see AuthorSelectionAndCaretModel#getCaretOffset()
   */
  @Override
  public int getCaretOffset() {
    return caretOffset;
  }

  /**
   * @see AuthorSelectionAndCaretModel#getSelectionInterpretationMode()
   */
  @Override
  public SelectionInterpretationMode getSelectionInterpretationMode() {
    return selectionInterpretationMode;
  }

  /**
   * @param mode How the selection is read.
   */
  public void setSelectionInterpretationMode(SelectionInterpretationMode mode) {
    this.selectionInterpretationMode = mode;
  }

  /**
   * @return The interval that covers all the selections; the empty interval at the caret if
   * nothing is selected.
   */
  @Override
  public ContentInterval getSelectionInterval() {
    if (selectionIntervals.isEmpty()) {
      return new ContentInterval(getCaretOffset(), getCaretOffset());
    }
    int start = Integer.MAX_VALUE;
    int end = Integer.MIN_VALUE;
    for (ContentInterval interval : selectionIntervals) {
      start = Math.min(start, interval.getStartOffset());
      end = Math.max(end, interval.getEndOffset());
    }
    return new ContentInterval(start, end);
  }

  /**
   * @see AuthorSelectionAndCaretModel#getSelectionIntervals()
   */
  @Override
  public List<ContentInterval> getSelectionIntervals() {
    return new ArrayList<ContentInterval>(selectionIntervals);
  }

  /**
   * @see AuthorSelectionAndCaretModel#hasSelection()
   */
  @Override
  public boolean hasSelection() {
    return !selectionIntervals.isEmpty();
  }

  /**
   * Selects one interval; the caret goes to its end.
   *
   * @see AuthorSelectionAndCaretModel#setSelection(int, int)
   */
  @Override
  public void setSelection(int start, int end) {
    setSelection(start, end, false);
  }

  /**
   * Selects one interval.
   *
   * @param start The offset the selection starts from.
   * @param end The offset the selection goes to.
   * @param caretAtStart <code>true</code> to leave the caret at the start, <code>false</code> to
   * put it at the end.
   */
  @Override
  public void setSelection(int start, int end, boolean caretAtStart) {
    selectionIntervals.clear();
    addSelection(start, end);
    caretOffset = caretAtStart ? start : end;
  }

  /**
   * Replaces the selections.
   *
   * @param intervals The new selections.
   * @param caretAtStart <code>true</code> to put the caret at the start of the last one,
   * <code>false</code> at its end.
   */
  @Override
  public void setSelectionIntervals(List<ContentInterval> intervals, boolean caretAtStart) {
    selectionIntervals = new ArrayList<ContentInterval>(intervals);
    if (!intervals.isEmpty()) {
      ContentInterval last = intervals.get(intervals.size() - 1);
      caretOffset = caretAtStart ? last.getStartOffset() : last.getEndOffset();
    }
  }

  /** How the selection is read, as a SelectionInterpretationMode constant, such as table rows. */
  private int interpretationMode = -1;

  /**
   * @return How the selection is read, as a SelectionInterpretationMode constant; -1 for plain
   * content.
   */
  public int getInterpretationMode() {
    return interpretationMode;
  }

  /**
   * @param interpretationMode How the selection is read, as a SelectionInterpretationMode
   * constant; -1 for plain content.
   */
  public void setInterpretationMode(int interpretationMode) {
    this.interpretationMode = interpretationMode;
  }

  /**
   * @return The selected ranges, each as its start and end offsets.
   */
  public List<int[]> getSelectedRanges() {
    List<int[]> ranges = new ArrayList<int[]>();
    for (ContentInterval interval : selectionIntervals) {
      ranges.add(new int[] {interval.getStartOffset(), interval.getEndOffset()});
    }
    return ranges;
  }

  /**
   * @return <code>true</code> if there are several selections.
   */
  public boolean hasMultipleSelection() {
    return selectionIntervals.size() > 1;
  }
}

package ro.dalvetec.ecss.extensions.api;

import java.util.List;

/**
 * The author selection model.
 */
public interface AuthorSelectionModel {
  /**
   * Gets the selection interval.
   */
  ContentInterval getSelectionInterval();

  /**
   * Gets the selection intervals.
   */
  List<ContentInterval> getSelectionIntervals();

  /**
   * Has multiple selection.
   */
  boolean hasMultipleSelection();

  /**
   * Has selection.
   */
  boolean hasSelection();

  /**
   * Selects the range between two offsets.
   *
   * @param start The offset the selection starts from.
   * @param end The offset the selection goes to.
   */
  void setSelection(int start, int end);

  /**
   * Replaces the selection with several intervals.
   *
   * @param intervals The intervals to select.
   * @param caretAtStart <code>true</code> to leave the caret at the start of the selection.
   */
  void setSelectionIntervals(List<ContentInterval> intervals, boolean caretAtStart);
}

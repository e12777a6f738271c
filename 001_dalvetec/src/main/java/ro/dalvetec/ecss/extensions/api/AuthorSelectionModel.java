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
   * Sets the selection.
   */
  void setSelection(int value, int value2);

  /**
   * Sets the selection intervals.
   */
  void setSelectionIntervals(List<ContentInterval> list, boolean flag);
}

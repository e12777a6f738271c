package ro.dalvetec.ecss.extensions.api;

import java.util.List;

/**
 * The author selection and caret model.
 */
public interface AuthorSelectionAndCaretModel extends AuthorSelectionModel {
  /**
   * Adds an interval to the selection.
   *
   * @param start The offset the interval starts from.
   * @param end The offset the interval goes to.
   */
  void addSelection(int start, int end);

  /**
   * Gets the caret offset.
   */
  int getCaretOffset();

  /**
   * Gets the selection interpretation mode.
   */
  SelectionInterpretationMode getSelectionInterpretationMode();

  /**
   * Gets the selection interval.
   */
  ContentInterval getSelectionInterval();

  /**
   * Gets the selection intervals.
   */
  List<ContentInterval> getSelectionIntervals();

  /**
   * Has selection.
   */
  boolean hasSelection();

  /**
   * Moves the caret, dropping the selection.
   *
   * @param offset The new caret offset.
   */
  void moveTo(int offset);

  /**
   * Moves the caret.
   *
   * @param offset The new caret offset.
   * @param extendSelection <code>true</code> to extend the selection up to the offset.
   */
  void moveTo(int offset, boolean extendSelection);

  /**
   * Selects one interval; the caret goes to its end.
   *
   * @param start The offset the selection starts from.
   * @param end The offset the selection goes to.
   */
  void setSelection(int start, int end);

  /**
   * Selects one interval.
   *
   * @param start The offset the selection starts from.
   * @param end The offset the selection goes to.
   * @param caretAtStart <code>true</code> to leave the caret at the start, <code>false</code> to
   *          put it at the end.
   */
  void setSelection(int start, int end, boolean caretAtStart);

  /**
   * Replaces the selections.
   *
   * @param intervals The new selections.
   * @param caretAtStart <code>true</code> to put the caret at the start of the last one,
   *          <code>false</code> at its end.
   */
  void setSelectionIntervals(List<ContentInterval> intervals, boolean caretAtStart);
}

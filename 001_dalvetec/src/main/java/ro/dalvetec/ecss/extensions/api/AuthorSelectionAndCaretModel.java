package ro.dalvetec.ecss.extensions.api;

import java.util.List;

/**
 * The author selection and caret model.
 */
public interface AuthorSelectionAndCaretModel extends AuthorSelectionModel {
  /**
   * Add selection.
   */
  void addSelection(int value, int value2);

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
   * Move to.
   */
  void moveTo(int value);

  /**
   * Move to.
   */
  void moveTo(int value, boolean flag);

  /**
   * Sets the selection.
   */
  void setSelection(int value, int value2);

  /**
   * Sets the selection.
   */
  void setSelection(int value, int value2, boolean flag);

  /**
   * Sets the selection intervals.
   */
  void setSelectionIntervals(List<ContentInterval> list, boolean flag);
}

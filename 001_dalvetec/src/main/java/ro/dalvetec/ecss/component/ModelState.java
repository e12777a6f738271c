package ro.dalvetec.ecss.component;

import java.util.List;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.SelectionInterpretationMode;

/**
 * The model state.
 */
public class ModelState implements AuthorSelectionAndCaretModel {
  /** The selection intervals. */
  public ContentInterval selectionIntervals;

  /**
   * Move to.
   */
  public void moveTo(int value) {
  }

  /**
   * Add selection.
   */
  public void addSelection(int value, int value2) {
  }

  /**
   * Gets the caret offset.
   */
  public int getCaretOffset() {
    return 0;
  }

  /**
   * Gets the selection interpretation mode.
   */
  public SelectionInterpretationMode getSelectionInterpretationMode() {
    return null;
  }

  /**
   * Gets the selection interval.
   */
  public ContentInterval getSelectionInterval() {
    return null;
  }

  /**
   * Gets the selection intervals.
   */
  public List<ContentInterval> getSelectionIntervals() {
    return selectionIntervals;
  }

  /**
   * Has selection.
   */
  public boolean hasSelection() {
    return false;
  }

  /**
   * Move to.
   */
  public void moveTo(int value, boolean flag) {
  }

  /**
   * Sets the selection.
   */
  public void setSelection(int value, int value2) {
  }

  /**
   * Sets the selection.
   */
  public void setSelection(int value, int value2, boolean flag) {
  }

  /**
   * Sets the selection intervals.
   */
  public void setSelectionIntervals(List<ContentInterval> list, boolean flag) {
  }

  /**
   * Has multiple selection.
   */
  public boolean hasMultipleSelection() {
    return false;
  }
}

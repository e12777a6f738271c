package ro.dalvetec.ecss.webapp;

import ro.dalvetec.ecss.component.SelectionAndCaretModelImpl;

/**
 * The selection updater.
 */
public class SelectionUpdater {
  /** The selection and caret model impl. */
  private SelectionAndCaretModelImpl selectionAndCaretModelImpl;

  /**
   * Constructor.
   */
  public SelectionUpdater(SelectionAndCaretModelImpl selectionAndCaretModelImpl) {
    this.selectionAndCaretModelImpl = selectionAndCaretModelImpl;
  }
}

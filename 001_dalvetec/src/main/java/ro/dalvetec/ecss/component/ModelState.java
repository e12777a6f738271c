package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;

/**
 * The model state.
 */
public interface ModelState extends AuthorSelectionAndCaretModel {
  /**
   * Move to.
   */
  void moveTo(int value);
}

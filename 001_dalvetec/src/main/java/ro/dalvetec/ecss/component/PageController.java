package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;

/**
 * The page that shows an author document, as its editor access drives it.
 */
public interface PageController {
  /**
   * Selects the word at the caret.
   *
   * @param selectionModel The selection and the caret of the page.
   */
  void selectWord(AuthorSelectionAndCaretModel selectionModel);

  /**
   * @return How the tags are shown.
   */
  int getDisplayMode();
}

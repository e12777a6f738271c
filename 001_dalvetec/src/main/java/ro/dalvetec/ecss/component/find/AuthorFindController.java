package ro.dalvetec.ecss.component.find;

import ro.dalvetec.find.FindOptions;
import ro.dalvetec.find.engine.FindResultsListener;

/**
 * The author find controller.
 */
public interface AuthorFindController {
  /**
   * Tells if canceled.
   */
  boolean isCanceled();

  /**
   * Tells if placeholder.
   */
  boolean isPlaceholder(Object firstPlaceHolder);

  /**
   * Update view.
   */
  void updateView();

  /**
   * Create results listener.
   */
  FindResultsListener createResultsListener(int value, int value2);

  /**
   * Find.
   */
  Object find(int value, String text, String text2, String text3, FindOptions findOptions, Object value2);

  /**
   * Gets the document length.
   */
  int getDocumentLength();

  /**
   * Gets the end offset.
   */
  int getEndOffset();

  /**
   * Gets the start offset.
   */
  int getStartOffset();
}

package ro.dalvetec.ecss.component.find;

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

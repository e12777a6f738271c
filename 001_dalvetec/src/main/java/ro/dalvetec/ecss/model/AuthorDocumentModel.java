package ro.dalvetec.ecss.model;

/**
 * The author document model.
 */
public interface AuthorDocumentModel {
  /**
   * Begin compound edit.
   */
  void beginCompoundEdit();

  /**
   * Create position in content.
   */
  Object createPositionInContent(int value);

  /**
   * End compound edit.
   */
  void endCompoundEdit();
}

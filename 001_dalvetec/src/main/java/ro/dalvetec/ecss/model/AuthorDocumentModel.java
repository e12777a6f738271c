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
   * End compound edit.
   */
  void endCompoundEdit();
}

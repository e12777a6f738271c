package ro.dalvetec.ecss.controller;

/**
 * The author document controller impl.
 */
public interface AuthorDocumentControllerImpl {
  /**
   * Gets the author document node.
   */
  Object getAuthorDocumentNode();
}

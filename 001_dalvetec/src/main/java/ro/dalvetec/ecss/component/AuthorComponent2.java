package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;

/**
 * The author component2: what a map tree model or renderer needs of an author component, the
 * controller of its document.
 */
public interface AuthorComponent2 {
  /**
   * Gets the controller.
   */
  AuthorDocumentControllerImpl getController();
}

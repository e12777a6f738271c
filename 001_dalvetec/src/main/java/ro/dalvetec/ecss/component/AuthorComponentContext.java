package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.editing.AuthorEditor;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;

/**
 * The author component context.
 */
public interface AuthorComponentContext {
  /**
   * Gets the api selection model.
   */
  AuthorSelectionAndCaretModel getAPISelectionModel();

  /**
   * Gets the controller.
   */
  AuthorEditor getController();
}

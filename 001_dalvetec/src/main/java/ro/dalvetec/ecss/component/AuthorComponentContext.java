package ro.dalvetec.ecss.component;

/**
 * The author component context.
 */
public interface AuthorComponentContext {
  /**
   * Gets the api selection model.
   */
  Object getAPISelectionModel();

  /**
   * Gets the controller.
   */
  Object getController();
}

package ro.dalvetec.ecss.component;

/**
 * The author editor host.
 */
public interface AuthorEditorHost {
  /**
   * Gets the insertion handler.
   */
  Object getInsertionHandler();
}

package ro.dalvetec.exml.workspace.api.standalone.project;

/**
 * The project indexer exception.
 */
public class ProjectIndexerException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public ProjectIndexerException(String message) {
    super(message);
  }
  /**
   * Constructor.
   * @param text The text.
   * @param e The e.
   */
  public ProjectIndexerException(String text, Exception e) {
    super(text, e);
  }
}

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
}

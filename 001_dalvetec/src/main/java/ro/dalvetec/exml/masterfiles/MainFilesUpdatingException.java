package ro.dalvetec.exml.masterfiles;

/**
 * This exception is thrown whenever the manager is updating 
 * and somebody is requesting the master files for a given resource.
 */
public class MainFilesUpdatingException extends Exception {
  /**
   * Constructor.
   */
  public MainFilesUpdatingException() {
    // The message is fixed, so every instance reads the same.
    super("Main files graph is updating.");
  }
}

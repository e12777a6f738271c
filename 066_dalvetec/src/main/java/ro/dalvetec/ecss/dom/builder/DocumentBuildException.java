package ro.dalvetec.ecss.dom.builder;

/**
 * The document build exception.
 */
public class DocumentBuildException extends Exception {
  /**
   * Constructor.
   */
  public DocumentBuildException(String message) {
    super(message);
  }
}

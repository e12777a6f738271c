package ro.dalvetec.ecss.extensions.api.link;

/**
 * The cannot recognize id exception.
 */
public class CannotRecognizeIDException extends Exception {
  /**
   * Constructor.
   */
  public CannotRecognizeIDException(String message) {
    super(message);
  }
}

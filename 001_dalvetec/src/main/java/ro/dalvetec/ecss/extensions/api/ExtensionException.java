package ro.dalvetec.ecss.extensions.api;

/**
 * Thrown when an extension of a document type cannot be loaded or created.
 */
public class ExtensionException extends Exception {
  /**
   * Constructor.
   *
   * @param message The message.
   */
  public ExtensionException(String message) {
    super(message);
  }

  /**
   * Constructor.
   *
   * @param message The message.
   * @param cause Why the extension could not be loaded.
   */
  public ExtensionException(String message, Throwable cause) {
    super(message, cause);
  }
}

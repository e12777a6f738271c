package ro.dalvetec.ecss.extensions.api;

/**
 * The extension exception.
 */
public class ExtensionException extends Exception {
  /**
   * Constructor.
   */
  public ExtensionException(String text) {
    super(text);
  }

  /**
   * Constructor.
   */
  public ExtensionException(String text, ClassNotFoundException classNotFoundException) {
    super(text, classNotFoundException);
  }
}

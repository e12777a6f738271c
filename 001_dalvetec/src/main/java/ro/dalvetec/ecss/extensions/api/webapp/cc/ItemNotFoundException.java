package ro.dalvetec.ecss.extensions.api.webapp.cc;

/**
 * The item not found exception.
 */
public class ItemNotFoundException extends Exception {
  /**
   * Constructor.
   */
  public ItemNotFoundException(String message) {
    super(message);
  }
}

package ro.dalvetec.ecss.controller.errors;

/**
 * The expansion exception.
 */
public class ExpansionException extends Exception {
  /**
   * Constructor.
   */
  public ExpansionException(String message) {
    super(message);
  }
}

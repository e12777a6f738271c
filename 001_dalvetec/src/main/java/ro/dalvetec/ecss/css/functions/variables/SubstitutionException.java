package ro.dalvetec.ecss.css.functions.variables;

/**
 * Exception that signals an issue in variable substitution.
 */
public class SubstitutionException extends Exception {

  /**
   * Exception with a message.
   * 
   * @param message Message.
   */
  public SubstitutionException(String message) {
    // Carries only a message, no cause. Wrapping code copies the message text.
    super(message);
  }

}

package ro.dalvetec.azcheck.ui.spellcontrol;

/**
 * Thrown when a dictionary cannot be read or used.
 */
public class DictionaryException extends SpellControlException {

  /**
   * Constructor.
   *
   * @param message The detail message.
   */
  public DictionaryException(String message) {
    super(message);
  }
}

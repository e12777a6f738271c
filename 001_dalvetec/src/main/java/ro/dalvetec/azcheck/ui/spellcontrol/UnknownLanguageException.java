package ro.dalvetec.azcheck.ui.spellcontrol;

/**
 * Thrown when a language code is not known to the spell checker.
 */
public class UnknownLanguageException extends SpellControlException {

  /**
   * Constructor.
   *
   * @param message The detail message.
   */
  public UnknownLanguageException(String message) {
    super(message);
  }
}

package ro.dalvetec.azcheck.ui.spellcontrol;

/**
 * Thrown when there is no dictionary for a language.
 */
public class LanguageNotFoundException extends SpellControlException {

  /**
   * Constructor.
   *
   * @param message The detail message.
   */
  public LanguageNotFoundException(String message) {
    super(message);
  }
}

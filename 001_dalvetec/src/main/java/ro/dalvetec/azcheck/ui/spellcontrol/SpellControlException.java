package ro.dalvetec.azcheck.ui.spellcontrol;

/**
 * Thrown when the spell checker cannot do what was asked.
 */
public class SpellControlException extends Exception {

  /**
   * Constructor.
   *
   * @param message The detail message.
   */
  public SpellControlException(String message) {
    super(message);
  }
}

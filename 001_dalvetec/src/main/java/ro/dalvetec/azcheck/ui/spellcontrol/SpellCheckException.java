package ro.dalvetec.azcheck.ui.spellcontrol;

/**
 * Thrown when a spell check operation (such as learning a word) fails.
 */
public class SpellCheckException extends SpellControlException {

  /**
   * Constructor.
   *
   * @param message The detail message.
   */
  public SpellCheckException(String message) {
    super(message);
  }
}

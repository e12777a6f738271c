package ro.dalvetec.azcheck.ui;

/**
 * Thrown to stop a spell check that the user cancelled.
 */
public class SpellCheckAbortException extends Exception {

  /**
   * Constructor.
   */
  public SpellCheckAbortException() {
    super("Spell check aborted");
  }
}

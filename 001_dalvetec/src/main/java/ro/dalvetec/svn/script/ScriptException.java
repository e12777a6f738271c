package ro.dalvetec.svn.script;

/**
 * Thrown when a test scenario script cannot be run.
 */
public class ScriptException extends Exception {

  /**
   * @param message The message.
   */
  public ScriptException(String message) {
    super(message);
  }
}

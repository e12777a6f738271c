package ro.dalvetec.exml.editor.xslt.refactor;

/**
 * Asks the user the name of what a refactoring creates, and tells why it cannot run.
 */
public interface NamePrompt {
  /**
   * @return The name chosen, or <code>null</code> when the user canceled.
   */
  String askName();

  /**
   * @param message Why the refactoring cannot run.
   */
  void showError(String message);
}

package ro.dalvetec.util.editorvars;

/**
 * Expands the editor variables of a text in the context of the current editor.
 */
public interface ContextVariableResolver {

  /**
   * @param text The text.
   * @param mode How the framework variables are rewritten.
   * @return The expanded text.
   */
  String resolve(String text, EditorVariables.RewriteMode mode);
}

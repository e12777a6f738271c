package ro.dalvetec.util.editorvars;

/**
 * Expands the editor variables of a text in a given context (a framework, a project).
 */
public interface EditorVariableExpander2 {

  /**
   * @param value The text.
   * @param mode How the framework variables are rewritten.
   * @return The text with the framework variables expanded.
   */
  String expandFrameworksVariables(String value, EditorVariables.RewriteMode mode);

  /**
   * @param value A URL.
   * @return The URL, relative to the project when it is in the project's folder.
   */
  String makeUrlRelativeToProject(String value);

  /**
   * @param value A file path.
   * @return The path, relative to the project when it is in the project's folder.
   */
  String makeFileRelativeToProject(String value);

  /**
   * @param value The text.
   * @param mode How the framework variables are rewritten.
   * @return The text with the framework variables and then the other editor variables expanded.
   */
  default String expand(String value, EditorVariables.RewriteMode mode) {
    return EditorVariables.expandEditorVariables(expandFrameworksVariables(value, mode), null);
  }

  /**
   * @param value The text.
   * @param mode How the framework variables are rewritten.
   * @return The expanded text, see {@link #expand(String, EditorVariables.RewriteMode)}.
   */
  default String expandVariables(String value, EditorVariables.RewriteMode mode) {
    return expand(value, mode);
  }
}

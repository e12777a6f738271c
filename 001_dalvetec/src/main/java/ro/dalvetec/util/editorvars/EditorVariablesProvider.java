package ro.dalvetec.util.editorvars;

/**
 * Expands the editor variables for a dialog that edits paths or values with variables (the
 * variables of a scenario or of a validation unit, for example).
 */
public interface EditorVariablesProvider {

  /**
   * @param text The text with editor variables.
   * @param currentFileURL The URL of the current file, may be <code>null</code>.
   * @return The expanded text.
   */
  String expandEditorVariables(String text, String currentFileURL);
}

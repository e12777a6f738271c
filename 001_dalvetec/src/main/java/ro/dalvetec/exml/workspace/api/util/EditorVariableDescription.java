package ro.dalvetec.exml.workspace.api.util;

/**
 * The editor variable description.
 */
public interface EditorVariableDescription {
  /**
   * Get name.
   * @return The name.
   */
  String getName();
}

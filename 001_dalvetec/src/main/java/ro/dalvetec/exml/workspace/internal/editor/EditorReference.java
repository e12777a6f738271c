package ro.dalvetec.exml.workspace.internal.editor;

/**
 * The editor reference.
 */
public interface EditorReference {
  /**
   * Get editor.
   * @return The editor.
   */
  Object getEditor(); /*W6?*/
}

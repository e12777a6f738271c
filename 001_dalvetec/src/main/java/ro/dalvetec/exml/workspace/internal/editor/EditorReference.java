package ro.dalvetec.exml.workspace.internal.editor;

import ro.dalvetec.exml.workspace.api.editor.WSEditor;

/**
 * The editor reference.
 */
public interface EditorReference {
  /**
   * Get editor.
   * @return The editor.
   */
  WSEditor getEditor();
}

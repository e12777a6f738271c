package ro.dalvetec.exml.project;

import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * The project workspace.
 */
public interface ProjectWorkspace {
  /**
   * Get dita map editor manager.
   * @return The dita map editor manager.
   */
  DitaMapEditorManager getDitaMapEditorManager();
}

package ro.dalvetec.exml.project;

import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * The project creation params.
 */
public interface ProjectCreationParams {
  /**
   * Get target folder path.
   * @return The target folder path.
   */
  String getTargetFolderPath();

  /**
   * Get selected template.
   * @return The selected template.
   */
  EditorTemplate getSelectedTemplate();

  /**
   * Get target file name.
   * @return The target file name.
   */
  String getTargetFileName();

  /**
   * Get project to rename.
   * @return The project to rename.
   */
  String getProjectToRename();
}

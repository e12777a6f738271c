package ro.dalvetec.exml.project;

/**
 * The workspace controller.
 */
public interface WorkspaceController {
  /**
   * Get current project.
   * @return The current project.
   */
  Project getCurrentProject();
}

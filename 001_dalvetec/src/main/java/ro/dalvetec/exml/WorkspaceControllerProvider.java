package ro.dalvetec.exml;

import ro.dalvetec.exml.project.ProjectEditingSession;

/**
 * Interface which contains methods to get related objects of editor workspace.
 */
public interface WorkspaceControllerProvider {

  /**
   * Get workspace controller.
   * @return workspace controller.
   */
  ProjectEditingSession getWorkspaceController();

}

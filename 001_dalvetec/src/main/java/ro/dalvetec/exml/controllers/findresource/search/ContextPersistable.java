package ro.dalvetec.exml.controllers.findresource.search;

import ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingStateManager;
import ro.dalvetec.exml.project.ProjectEditingSession;

/**
 * Keeps the editing state of a project when its workspace changes, so that a change is not lost
 * if the application ends before the project closes.
 */
public class ContextPersistable {
  /**
   * Saves the editing states of the projects and writes them out, when the session has a
   * project.
   * @param workspaceChange The workspace change.
   * @param projectEditingSession The editing session of the workspace, <code>null</code> for none.
   */
  public static void persist(WorkspaceChange workspaceChange, ProjectEditingSession projectEditingSession) {
    if (projectEditingSession != null && projectEditingSession.getProject() != null) {
      ProjectEditingStateManager.getInstance().saveAndFlush();
    }
  }
}

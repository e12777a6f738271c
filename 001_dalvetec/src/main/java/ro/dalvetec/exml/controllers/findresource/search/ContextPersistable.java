package ro.dalvetec.exml.controllers.findresource.search;

import ro.dalvetec.exml.project.ProjectEditingSession;

/**
 * The context persistable.
 */
public class ContextPersistable {
  /**
   * Persist.
   * @param workspaceChange The workspace change.
   * @param projectEditingSession The project editing session.
   */
  public static void persist(WorkspaceChange workspaceChange, ProjectEditingSession projectEditingSession) {
    // W6 TODO
  }
}

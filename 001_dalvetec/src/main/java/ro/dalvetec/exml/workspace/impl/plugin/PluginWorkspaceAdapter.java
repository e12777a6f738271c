package ro.dalvetec.exml.workspace.impl.plugin;

import ro.dalvetec.exml.project.ProjectEditingSession;

/**
 * The plugin workspace adapter.
 */
public class PluginWorkspaceAdapter {
  /** The project editing session. */
  private ProjectEditingSession projectEditingSession;
  /** The object. */
  private Object object;

  /**
   * Constructor.
   * @param projectEditingSession The project editing session.
   * @param object The object.
   */
  public PluginWorkspaceAdapter(ProjectEditingSession projectEditingSession, Object object) {
    this.projectEditingSession = projectEditingSession;
    this.object = object;
  }
}

package ro.dalvetec.exml.controllers.findresource.search;

/**
 * Tells its workspace listeners of the changes of a workspace and of its activation.
 */
public interface WorkspaceEventSource {
  /**
   * @param listener A listener to tell of the changes.
   */
  void addWorkspaceListener(WorkspaceListener listener);

  /**
   * @param listener A listener added before.
   */
  void removeWorkspaceListener(WorkspaceListener listener);

  /**
   * @return <code>true</code> while the workspace is the active one.
   */
  boolean isActive();
}

package ro.dalvetec.exml.controllers.findresource.search;

/**
 * The workspace listener.
 */
public interface WorkspaceListener {
  /**
   * On change.
   * @param workspaceChange The workspace change.
   */
  void onChange(WorkspaceChange workspaceChange);

  /**
   * On active changed.
   * @param isProjectActive The is project active.
   */
  void onActiveChanged(boolean isProjectActive);
}

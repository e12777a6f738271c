package ro.dalvetec.exml.workspace.impl.standalone;

/**
 * The plugin workspace lifecycle.
 */
public interface PluginWorkspaceLifecycle {
  /**
   * Application started.
   */
  void applicationStarted();
}

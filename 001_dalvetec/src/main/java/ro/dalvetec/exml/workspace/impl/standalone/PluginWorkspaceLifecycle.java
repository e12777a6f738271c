package ro.dalvetec.exml.workspace.impl.standalone;

import ro.dalvetec.exml.plugin.PluginDescriptor;

/**
 * The plugin workspace lifecycle.
 */
public interface PluginWorkspaceLifecycle {
  /**
   * Application started.
   */
  void applicationStarted();
  /**
   * Application about to start.
   * @param pluginDescriptor The plugin descriptor.
   */
  void applicationAboutToStart(PluginDescriptor pluginDescriptor);
}

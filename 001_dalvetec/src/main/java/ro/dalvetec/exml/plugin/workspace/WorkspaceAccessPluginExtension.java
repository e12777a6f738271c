package ro.dalvetec.exml.plugin.workspace;

import ro.dalvetec.exml.plugin.PluginExtension;
import ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * A plug-in extension that is given the workspace when the application has started, and is asked
 * whether the application may close.
 */
public interface WorkspaceAccessPluginExtension extends PluginExtension {

  /**
   * The application has started.
   *
   * @param pluginWorkspaceAccess The workspace of the plug-in.
   */
  void applicationStarted(StandalonePluginWorkspace pluginWorkspaceAccess);

  /**
   * The application is about to close.
   *
   * @return <code>false</code> to keep it open.
   */
  boolean applicationClosing();
}

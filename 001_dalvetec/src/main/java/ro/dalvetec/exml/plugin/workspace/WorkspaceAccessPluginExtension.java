package ro.dalvetec.exml.plugin.workspace;

/**
 * A plug-in extension that is given access to the workspace when the application starts.
 */
public interface WorkspaceAccessPluginExtension extends PluginExtension {
}

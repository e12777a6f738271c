package ro.dalvetec.exml.workspace.impl2;

/**
 * The plugin workspace access.
 */
public interface PluginWorkspaceAccess {
}

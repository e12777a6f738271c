package ro.dalvetec.exml.workspace.impl.plugin;

/**
 * The plugin workspace adapter.
 */
public class PluginWorkspaceAdapter {
}

package ro.dalvetec.exml.workspace.impl.ai;

import ro.dalvetec.exml.workspace.ai.PluginAIConnectorsLoader;

/**
 * The external AI connectors provider of the web author workspace: the connectors the plug-ins
 * contribute.
 */
public class ExternalAIConnectorsProviderImpl extends PluginAIConnectorsLoader {
}

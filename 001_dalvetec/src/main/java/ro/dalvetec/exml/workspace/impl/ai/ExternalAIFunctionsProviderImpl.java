package ro.dalvetec.exml.workspace.impl.ai;

import ro.dalvetec.exml.workspace.ai.PluginAIFunctionsLoader;

/**
 * The external AI functions provider of the web author workspace: the functions the plug-ins
 * contribute.
 */
public class ExternalAIFunctionsProviderImpl extends PluginAIFunctionsLoader {
}

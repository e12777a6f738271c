package ro.dalvetec.exml.workspace.impl.ai;

import ro.dalvetec.exml.workspace.ai.BaseAIActionsProvider;

/**
 * The external AI actions provider of the web author workspace: the AI action definitions found
 * in the predefined folders of the frameworks directories, less the excluded action IDs.
 */
public class ExternalAIActionsProviderImpl extends BaseAIActionsProvider {
}

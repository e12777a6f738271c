package ro.dalvetec.exml.workspace.api.ai;

/**
 * The external aiactions provider.
 */
public interface ExternalAIActionsProvider {
}

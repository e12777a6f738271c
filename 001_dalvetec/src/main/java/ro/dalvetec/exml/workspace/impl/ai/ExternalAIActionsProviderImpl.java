package ro.dalvetec.exml.workspace.impl.ai;

/**
 * The external aiactions provider impl.
 */
public class ExternalAIActionsProviderImpl {
}

package ro.dalvetec.exml.workspace.api.ai;

/**
 * The external aifunctions provider.
 */
public interface ExternalAIFunctionsProvider {
}

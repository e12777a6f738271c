package ro.dalvetec.exml.workspace.api.ai;

/**
 * The external aiconnectors provider.
 */
public interface ExternalAIConnectorsProvider {
}

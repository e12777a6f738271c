package ro.dalvetec.exml.workspace.impl.ai;

/**
 * The external aiconnectors provider impl.
 */
public class ExternalAIConnectorsProviderImpl {
}

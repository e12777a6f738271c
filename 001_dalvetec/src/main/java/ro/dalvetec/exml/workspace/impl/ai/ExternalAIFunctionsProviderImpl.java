package ro.dalvetec.exml.workspace.impl.ai;

/**
 * The external aifunctions provider impl.
 */
public class ExternalAIFunctionsProviderImpl {
}

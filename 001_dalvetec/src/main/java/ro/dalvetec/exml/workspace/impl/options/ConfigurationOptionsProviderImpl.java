package ro.dalvetec.exml.workspace.impl.options;

/**
 * The configuration options provider impl.
 */
public class ConfigurationOptionsProviderImpl {
}

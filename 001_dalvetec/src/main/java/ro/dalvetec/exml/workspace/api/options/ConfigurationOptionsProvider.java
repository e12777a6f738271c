package ro.dalvetec.exml.workspace.api.options;

/**
 * The configuration options provider.
 */
public interface ConfigurationOptionsProvider {
}

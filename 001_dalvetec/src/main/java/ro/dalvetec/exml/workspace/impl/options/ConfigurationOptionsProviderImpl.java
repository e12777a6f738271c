package ro.dalvetec.exml.workspace.impl.options;

import ro.dalvetec.exml.workspace.api.options.ConfigurationOptionsProvider;

/**
 * The configuration options provider impl.
 */
public class ConfigurationOptionsProviderImpl implements ConfigurationOptionsProvider {
}

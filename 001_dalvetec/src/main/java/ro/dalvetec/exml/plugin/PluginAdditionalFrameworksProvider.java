package ro.dalvetec.exml.plugin;

/**
 * Provides the frameworks that plug-ins contribute.
 */
public class PluginAdditionalFrameworksProvider {
}

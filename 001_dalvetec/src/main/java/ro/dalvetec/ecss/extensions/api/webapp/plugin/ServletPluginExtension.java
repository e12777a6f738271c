package ro.dalvetec.ecss.extensions.api.webapp.plugin;

/**
 * The servlet plugin extension.
 */
public interface ServletPluginExtension {
}

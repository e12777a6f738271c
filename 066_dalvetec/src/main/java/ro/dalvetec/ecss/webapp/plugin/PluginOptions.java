package ro.dalvetec.ecss.webapp.plugin;

/**
 * The plugin options.
 */
public interface PluginOptions {
}

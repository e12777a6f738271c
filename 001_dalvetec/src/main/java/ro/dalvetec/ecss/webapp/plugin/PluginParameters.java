package ro.dalvetec.ecss.webapp.plugin;

/**
 * The plugin parameters.
 */
public class PluginParameters {
}

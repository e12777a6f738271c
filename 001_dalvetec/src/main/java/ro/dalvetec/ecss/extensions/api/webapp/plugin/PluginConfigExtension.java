package ro.dalvetec.ecss.extensions.api.webapp.plugin;

/**
 * The plugin config extension.
 */
public interface PluginConfigExtension {
  /**
   * Gets the options json.
   */
  String getOptionsJson();
}

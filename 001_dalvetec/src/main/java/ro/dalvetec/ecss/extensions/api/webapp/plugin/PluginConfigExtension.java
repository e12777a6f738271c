package ro.dalvetec.ecss.extensions.api.webapp.plugin;

/**
 * The plugin config extension.
 */
public interface PluginConfigExtension {
  /**
   * Gets the options json.
   */
  static String getOptionsJson() {
    return null;
  }
}

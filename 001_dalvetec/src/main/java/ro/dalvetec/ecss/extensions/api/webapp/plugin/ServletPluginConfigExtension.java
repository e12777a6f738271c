package ro.dalvetec.ecss.extensions.api.webapp.plugin;

/**
 * The servlet plugin config extension.
 */
public interface ServletPluginConfigExtension {
  /**
   * Gets the options json.
   */
  String getOptionsJson();
}

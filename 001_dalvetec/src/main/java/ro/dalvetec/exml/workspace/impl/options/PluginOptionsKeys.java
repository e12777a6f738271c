package ro.dalvetec.exml.workspace.impl.options;

/**
 * Plugin option keys.
 */
public interface PluginOptionsKeys {
  /**
   * The option key for storing custom plugin options.
   */
  public static final String PLUGIN_CUSTOM_OPTIONS_KEY = "PLUGIN_CUSTOM_OPTIONS";
}

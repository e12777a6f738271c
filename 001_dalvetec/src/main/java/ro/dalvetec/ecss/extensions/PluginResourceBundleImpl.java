package ro.dalvetec.ecss.extensions;

import java.util.Properties;

/**
 * The plugin resource bundle impl.
 */
public class PluginResourceBundleImpl {
  /** The properties. */
  private Properties properties;

  /**
   * Constructor.
   */
  public PluginResourceBundleImpl(Properties properties) {
    this.properties = properties;
  }
}

package ro.dalvetec.ecss.extensions;

import java.util.Properties;
import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.exml.workspace.api.PluginResourceBundle;

/**
 * The plugin resource bundle impl.
 */
public class PluginResourceBundleImpl implements PluginResourceBundle {
  /** The properties. */
  private Properties properties;

  /**
   * Constructor.
   */
  public PluginResourceBundleImpl(Properties properties) {
    this.properties = properties;
  }

  /**
   * Gets the message.
   */
  public String getMessage(String key) {
    return null;
  }

  /**
   * Has message.
   */
  public boolean hasMessage(String id) {
    return false;
  }
}

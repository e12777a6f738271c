package ro.dalvetec.ecss.extensions.api.webapp;

import java.util.List;
import java.util.Map;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.exml.plugin.workspace.security.CspDirective;

/**
 * Collected CSP configuration contribution from a plugin.
 */
@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
public class PluginCspConfiguration {
  
  /**
   * The provided CSP configuration.
   */
  private Map<CspDirective, List<String>> cspConfiguration;
  
  /**
   * The information about the plugin that provided the CSP configuration.
   */
  private String pluginInfo;


  /**
   * Constructor.
   * 
   * @param cspConfiguration The provided CSP configuration.
   * @param pluginInfo The information about the plugin that provided the CSP configuration.
   */
  public PluginCspConfiguration(Map<CspDirective, List<String>> cspConfiguration, String pluginInfo) {
    // The map is stored without a copy and may be null. pluginInfo is the plugin name, or its ID
    // when the name is blank.
    this.cspConfiguration = cspConfiguration;
    this.pluginInfo = pluginInfo;
  }


  /**
   * Gets the information about the plugin that provided the CSP configuration.
   * @return the information about the plugin that provided the CSP configuration.
   */
  public String getPluginInfo() {
    return pluginInfo;
  }


  /**
   * Gets the provided CSP configuration.
   * @return the provided CSP configuration.
   */
  public Map<CspDirective, List<String>> getCspConfiguration() {
    return cspConfiguration;
  }
  
  
}

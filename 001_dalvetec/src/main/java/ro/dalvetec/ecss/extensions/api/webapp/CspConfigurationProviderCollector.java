package ro.dalvetec.ecss.extensions.api.webapp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.plugin.Plugin;
import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginExtension;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.exml.plugin.workspace.security.CspDirective;
import ro.dalvetec.exml.plugin.workspace.security.CspProviderExtension;
import ro.dalvetec.options.KeyedOptionListener;

/**
 * Collects CSP maps from plugin extensions of type "Csp". The constructor registers an options
 * listener; call cleanup to remove it, otherwise the Options singleton keeps referencing this
 * instance.
 */
@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
public final class CspConfigurationProviderCollector {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CspConfigurationProviderCollector.class);
  
  /**
   * Cached CSP configurations contributed by plugins. 
   */
  private List<PluginCspConfiguration> pluginAdditionalCspConfigurations = new ArrayList<>();
  
  /**
   * Cached CSP configurations contributed by plugin CSP providers, and refreshed when changed. 
   */
  private List<Map<CspDirective, List<String>>> collectedCspConfigurations = new ArrayList<>();
  
  /**
   * Listener for refreshing CSP configuration providers when the options change. 
   */
  private final KeyedOptionListener propertyListener = new KeyedOptionListener("", true) {
    // Every options update reruns the full plugin scan.
    @Override
    public void update() {
      refreshCspConfigurations();
    }
  };
  
  /**
   * Constructor.
   */
  public CspConfigurationProviderCollector() {
    // Nothing is collected here, so both lists stay empty until the first refresh or options
    // update.
    Options.getInstance().addPropertyListener(propertyListener);
  }
  
  /**
   * Returns the current CSP configurations that have been collected from plugin contributions.
   * 
   * @return The current additional CSP configurations that have been collected from plugins.
   */
  public List<PluginCspConfiguration> getPluginCspConfigurations() {
    // Read-only view of the current list. A refresh replaces the field, so a view taken earlier
    // keeps showing the old list.
    return Collections.unmodifiableList(pluginAdditionalCspConfigurations);
  }
  
  /**
   * Returns the current CSP configurations that have been collected from plugin contributions.
   * 
   * @return The current additional CSP configurations that have been collected from plugins.
   */
  public List<Map<CspDirective, List<String>>> getCollectedCspConfigurations() {
    return Collections.unmodifiableList(collectedCspConfigurations);
  }
  
  /**
   * Perform a collection from CSP configuration contributions.
   */
  public void refreshCspConfigurations() {
    // Order matters: the map list is derived from the configurations just collected, which keeps
    // both fields in step.
    this.pluginAdditionalCspConfigurations = collectPluginCspConfigurations();
    this.collectedCspConfigurations = collectCspConfigurations(this.pluginAdditionalCspConfigurations);
  }
  
  /**
   * Cleans up when the instance becomes obsolete.
   */
  public void cleanup() {
    Options.getInstance().removePropertyListener(propertyListener);
  }
  
  /**
   * Perform collection of CSP configuration contributions. In case an exception is thrown when providing
   * a configuration it will be ignored.
  
   * @return Gathered CSP configurations.
   */
  private static List<PluginCspConfiguration> collectPluginCspConfigurations() {
    ArrayList<PluginCspConfiguration> cspConfigs = new ArrayList<>();
    
    // Plugin contributions
    for (Plugin plugin : PluginManager.getInstance().getPlugins()) {
      // Only extensions that implement CspProviderExtension contribute; any other extension is
      // skipped silently.
      for (PluginDescriptor.PluginExtensionDescription ext : plugin.getDescriptor().getExtensions("Csp")) {
        final PluginExtension pluginExtension = ext.getPluginExtension();
        if (pluginExtension instanceof CspProviderExtension) {
          final CspProviderExtension cspProvider = (CspProviderExtension)pluginExtension;
          final String pluginName = plugin.getDescriptor().getName();
          // Falls back to the plugin ID when the name is null or blank; for example, a name of "
          // " uses the ID.
          final String pluginInfo = pluginName == null || pluginName.trim().isEmpty() 
              ? plugin.getDescriptor().getID() 
              : pluginName;
          // Any Throwable from a provider is logged and only that plugin is skipped, so one
          // failing plugin does not stop the others.
          try {
            final Map<CspDirective, List<String>> cspConfiguration = cspProvider.getAdditionalCspConfiguration();
            // Added only after the provider returns. A null map is still added.
            cspConfigs.add(new PluginCspConfiguration(cspConfiguration, pluginInfo));
            if (logger.isDebugEnabled()) {
              logger.debug(
                  "Plugin " + pluginInfo + " contributed additional CSP configuration: " + cspConfiguration);
            }           
          } catch (Throwable e) {
            logger.error("Could not load additional CSP configuration for plugin " 
                + pluginInfo + "; the provided CSP configuration will be ignored. Error: " + e.getMessage(), e);
          }
        }
      }
    }
    
    return cspConfigs;
  }
  
  /**
   * Gathers Csp configurations.
  
   * @param providers The collected plugin CSP configurations.
   * 
   * @return Gathered Csp configurations.
   */
  private static List<Map<CspDirective, List<String>>> collectCspConfigurations(List<PluginCspConfiguration> providers) {
    // One map per collected configuration, in the same order. Null maps are kept.
    return providers.stream().map(PluginCspConfiguration::getCspConfiguration).collect(Collectors.toList());
  }
}

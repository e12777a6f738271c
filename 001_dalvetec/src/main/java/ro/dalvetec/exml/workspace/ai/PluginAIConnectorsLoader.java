/*
 * Gathers AI connectors from every plugin descriptor known to the plugin manager, reading each
 * descriptor's extensions registered under the "AIConnectors" key. Only extensions that implement
 * AIConnectorsPluginExtension contribute. Their connector lists are appended in plugin and
 * extension order, and duplicates are not removed.
 */
package ro.dalvetec.exml.workspace.ai;

import com.valtevik.positron.api.connector.AIConnector;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginExtension;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.exml.plugin.ai.AIConnectorsPluginExtension;
import ro.dalvetec.exml.workspace.api.ai.ExternalAIConnectorsProvider;

/**
 * Loads the AI connectors contributed by plugins.
 */
public class PluginAIConnectorsLoader implements ExternalAIConnectorsProvider {

  /**
   * @see ro.dalvetec.exml.workspace.api.ai.ExternalAIConnectorsProvider#loadAIConnectors()
   */
  @Override
  public List<AIConnector> loadAIConnectors() {
    List<AIConnector> externalConnectors = new ArrayList<AIConnector>();

    for (PluginDescriptor pluginDescriptor : PluginManager.getInstance().getPluginDescriptors()) {
      List<PluginDescriptor.PluginExtensionDescription> pluginAIConnectorExt = 
          pluginDescriptor.getExtensions("AIConnectors");
      if (pluginAIConnectorExt != null) {
        for (PluginDescriptor.PluginExtensionDescription pluginExtensionDesc : pluginAIConnectorExt) {
          PluginExtension pluginExtension = pluginExtensionDesc.getPluginExtension();
          // Extensions of any other type are skipped without notice, and so is a null extension,
          // because instanceof is false for null.
          if (pluginExtension instanceof AIConnectorsPluginExtension) {
            // Cast to the actual interface.
            List<AIConnector> extractedConnectors = ((AIConnectorsPluginExtension) pluginExtension).getExternalAIConnectors();
            // A null or empty list from an extension adds nothing. The returned list is built
            // fresh on each call.
            if (extractedConnectors != null && !extractedConnectors.isEmpty()) {
              externalConnectors.addAll(extractedConnectors);
            }
          }
        }
      }
    }
    
    return externalConnectors;
  }
}

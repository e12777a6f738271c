package ro.dalvetec.exml.plugin.ai;

import java.util.List;

import com.valtevik.positron.api.connector.AIConnector;

import ro.dalvetec.exml.plugin.PluginExtension;

/**
 * A plug-in extension that adds connectors to AI services.
 */
public interface AIConnectorsPluginExtension extends PluginExtension {

  /**
   * @return The connectors the plug-in adds.
   */
  List<AIConnector> getExternalAIConnectors();
}

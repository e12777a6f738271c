package ro.dalvetec.exml.workspace.aiactions;

import java.net.URL;
import java.util.List;

import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginManager;

/**
 * Extends {@link DocumentTypeAIActionsProvider} with AI action definition
 * locations and exclusions from all JSON files found inside all plugins's
 * "ai-positron-actions" folders, in addition to those from all DocumentType
 * external definition plugins.
 */
public class PluginAIActionsProvider extends DocumentTypeAIActionsProvider {

  /**
   * Document type locations come first, then each plugin's folder in plugin order; a URL already
   * gathered is not added again.
   */
  @Override
  public List<URL> getExternalAIActionsDefinitionLocations() {
    List<URL> locations = super.getExternalAIActionsDefinitionLocations();
    for (PluginDescriptor pluginDescriptor : PluginManager.getInstance().getPluginDescriptors()) {
      collectActions(locations, null, pluginDescriptor.getBaseDir());
    }
    return locations;
  }

  @Override
  public List<String> getActionIDsToExclude() {
    // Reads every plugin's exclusions file after the document type ones, so an ID listed more than
    // once is kept only once.
    List<String> excludedIDs = super.getActionIDsToExclude();
    for (PluginDescriptor pluginDescriptor : PluginManager.getInstance().getPluginDescriptors()) {
      collectActions(null, excludedIDs, pluginDescriptor.getBaseDir());
    }
    return excludedIDs;
  }

}

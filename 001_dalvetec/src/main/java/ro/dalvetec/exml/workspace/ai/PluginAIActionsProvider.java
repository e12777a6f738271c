package ro.dalvetec.exml.workspace.ai;

import java.net.URL;
import java.util.List;

import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginManager;

/**
 * Implementation for discovering AI actions contributed by plugins.
 */
public class PluginAIActionsProvider extends BaseAIActionsProvider {
  
  /**
   * @see ro.dalvetec.exml.workspace.api.ai.ExternalAIActionsProvider#getExternalAIActionsDefinitionLocations()
   */
  @Override
  public List<URL> getExternalAIActionsDefinitionLocations() {
    // Framework actions come first and plugin actions are appended after them. A location already
    // collected is not added twice.
    List<URL> externalAIActionsLocations = super.getExternalAIActionsDefinitionLocations();

    // Scan the predefined folders of each plugin directory
    for (PluginDescriptor pluginDescriptor : PluginManager.getInstance().getPluginDescriptors()) {
      // A null exclusion list makes this pass collect only action locations and skip exclusion
      // files.
      scanActionDirs(externalAIActionsLocations, null, pluginDescriptor.getBaseDir());
    }
    
    return externalAIActionsLocations;
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.ai.ExternalAIActionsProvider#getActionIDsToExclude()
   */
  @Override
  public List<String> getActionIDsToExclude() {
    List<String> actionIDsToExclude = super.getActionIDsToExclude();

    // Scan the predefined folders of each plugin directory
    for (PluginDescriptor pluginDescriptor : PluginManager.getInstance().getPluginDescriptors()) {
      // A null location list makes this pass read only exclusion files.
      scanActionDirs(null, actionIDsToExclude, pluginDescriptor.getBaseDir());
    }
    
    return actionIDsToExclude;
  }

}

package ro.dalvetec.exml.workspace.api.ai;

import java.net.URL;
import java.util.List;

/**
 * The external aiactions provider.
 */
public interface ExternalAIActionsProvider {
  /**
   * Get external aiactions definition locations.
   * @return The external aiactions definition locations.
   */
  List<URL> getExternalAIActionsDefinitionLocations();

  /**
   * Get action ids to exclude.
   * @return The action ids to exclude.
   */
  List<String> getActionIDsToExclude();
}

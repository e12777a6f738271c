package ro.dalvetec.exml.workspace.impl.ai;

import java.net.URL;
import java.util.List;

import ro.dalvetec.exml.workspace.api.ai.ExternalAIActionsProvider;

/**
 * The external aiactions provider impl.
 */
public class ExternalAIActionsProviderImpl implements ExternalAIActionsProvider {

  @Override
  public List<URL> getExternalAIActionsDefinitionLocations() {
    // W6 TODO
    return null;
  }

  @Override
  public List<String> getActionIDsToExclude() {
    // W6 TODO
    return null;
  }
}

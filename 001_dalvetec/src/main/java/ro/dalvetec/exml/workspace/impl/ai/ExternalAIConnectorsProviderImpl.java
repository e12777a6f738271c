package ro.dalvetec.exml.workspace.impl.ai;

import com.valtevik.positron.api.connector.AIConnector;
import java.util.List;

import ro.dalvetec.exml.workspace.api.ai.ExternalAIConnectorsProvider;

/**
 * The external aiconnectors provider impl.
 */
public class ExternalAIConnectorsProviderImpl implements ExternalAIConnectorsProvider {

  @Override
  public List<AIConnector> loadAIConnectors() {
    // W6 TODO
    return null;
  }
}

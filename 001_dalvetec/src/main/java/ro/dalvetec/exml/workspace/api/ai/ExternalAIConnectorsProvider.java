package ro.dalvetec.exml.workspace.api.ai;

import com.valtevik.positron.api.connector.AIConnector;
import java.util.List;

/**
 * The external aiconnectors provider.
 */
public interface ExternalAIConnectorsProvider {
  /**
   * Load aiconnectors.
   * @return The load aiconnectors.
   */
  List<AIConnector> loadAIConnectors();
}

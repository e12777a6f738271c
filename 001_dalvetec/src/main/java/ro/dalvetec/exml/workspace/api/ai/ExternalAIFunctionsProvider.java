package ro.dalvetec.exml.workspace.api.ai;

import java.util.List;
import ro.dalvetec.exml.plugin.ai.ExternalAIFunction;

/**
 * The external aifunctions provider.
 */
public interface ExternalAIFunctionsProvider {
  /**
   * Load aifunctions.
   * @return The load aifunctions.
   */
  List<ExternalAIFunction> loadAIFunctions();
}

package ro.dalvetec.exml.workspace.impl.ai;

import java.util.List;
import ro.dalvetec.exml.plugin.ai.ExternalAIFunction;

import ro.dalvetec.exml.workspace.api.ai.ExternalAIFunctionsProvider;

/**
 * The external aifunctions provider impl.
 */
public class ExternalAIFunctionsProviderImpl implements ExternalAIFunctionsProvider {

  @Override
  public List<ExternalAIFunction> loadAIFunctions() {
    // W6 TODO
    return null;
  }
}

/*
 * Gathers external AI functions from every plugin's extensions registered under the "AIFunctions"
 * key. Each extension is asked through reflection for a public no-argument getExternalAIFunctions
 * method, so it need not implement any shared interface. Results are appended in plugin and
 * extension order.
 */
package ro.dalvetec.exml.workspace.ai;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginExtension;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.exml.plugin.ai.ExternalAIFunction;
import ro.dalvetec.exml.workspace.api.ai.ExternalAIFunctionsProvider;

/**
 * Scans all plugins for external AI functions.
 */
public class PluginAIFunctionsLoader implements ExternalAIFunctionsProvider {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(PluginAIFunctionsLoader.class.getName());

  /**
   * @see ro.dalvetec.exml.workspace.api.ai.ExternalAIFunctionsProvider#loadAIFunctions()
   */
  @Override
  public List<ExternalAIFunction> loadAIFunctions() {
    List<ExternalAIFunction> externalFunctions = new ArrayList<ExternalAIFunction>();

    for (PluginDescriptor pluginDescriptor : PluginManager.getInstance().getPluginDescriptors()) {
      List<PluginDescriptor.PluginExtensionDescription> externalFunctionsExt = 
          pluginDescriptor.getExtensions("AIFunctions");
      if (externalFunctionsExt != null) {
        for (PluginDescriptor.PluginExtensionDescription pluginExtensionDesc : externalFunctionsExt) {
          PluginExtension pluginExtension = pluginExtensionDesc.getPluginExtension();
          if (pluginExtension != null) {
            try {
              // Obtain the AI functions through reflection.
              Method getExternalAIFunctionsMethod = pluginExtension.getClass().getMethod("getExternalAIFunctions");
              // getMethod finds only public methods, but the declaring class may itself be
              // non-public, such as an anonymous or package-private class; without this, invoke
              // could throw IllegalAccessException.
              getExternalAIFunctionsMethod.setAccessible(true);
              List<ExternalAIFunction> extractedAIFunctions = (List<ExternalAIFunction>) getExternalAIFunctionsMethod.invoke(pluginExtension);
              if (extractedAIFunctions != null && !extractedAIFunctions.isEmpty()) {
                externalFunctions.addAll(extractedAIFunctions);
              }
            } catch (Throwable t) {
              // A missing method, an exception thrown by the call, or a return value that is not a
              // list lands here. The failure is logged, only that extension is skipped, and the
              // loop goes on.
              logger.error(t.getMessage(), t);
            }
          }
        }
      }
    }

    return externalFunctions;
  }

}

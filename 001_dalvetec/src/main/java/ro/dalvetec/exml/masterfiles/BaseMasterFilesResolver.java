package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.List;
import ro.dalvetec.exml.modules.graph.ModuleType;

/**
 * The base master files resolver.
 */
public interface BaseMasterFilesResolver extends MasterFilesResolver {
  /**
   * Supports module.
   * @param moduleType The module type.
   * @return The supports module.
   */
  boolean supportsModule(ModuleType moduleType);

  /**
   * Get master files.
   * @param url The url.
   * @return The master files.
   */
  List<URL> getMasterFiles(URL url);

  /**
   * Get reachable files.
   * @param urlString The url string.
   * @param maxModulesDown The max modules down.
   * @return The reachable files.
   */
  List<String> getReachableFiles(String urlString, int maxModulesDown);

  /**
   * Get component.
   * @return The component.
   */
  AbstractMasterFilesModuleSupport getComponent();
}

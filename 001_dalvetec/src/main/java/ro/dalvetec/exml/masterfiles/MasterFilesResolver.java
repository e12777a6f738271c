package ro.dalvetec.exml.masterfiles;

import java.util.List;
import ro.dalvetec.exml.modules.graph.ModuleType;

/**
 * The master files resolver.
 */
public interface MasterFilesResolver {
  /**
   * Get supported modules.
   * @return The supported modules.
   */
  ModuleType[] getSupportedModules();

  /**
   * Compute dependencies.
   * @param resolverMainFiles The resolver main files.
   * @param progressMonitor The progress monitor.
   */
  void computeDependencies(List<String> resolverMainFiles, ScenarioPropertySource progressMonitor);

  /**
   * Add dependencies.
   * @param resourcesToAdd The resources to add.
   * @param progressMonitor The progress monitor.
   * @return The add dependencies.
   */
  boolean addDependencies(List<String> resourcesToAdd, ScenarioPropertySource progressMonitor);

  /**
   * Remove dependencies.
   * @param resourcesToRemove The resources to remove.
   * @param progressMonitor The progress monitor.
   * @return The remove dependencies.
   */
  boolean removeDependencies(List<String> resourcesToRemove, ScenarioPropertySource progressMonitor);

  /**
   * Update dependencies.
   * @param resourcesToUpdate The resources to update.
   * @param progressMonitor The progress monitor.
   * @return The update dependencies.
   */
  boolean updateDependencies(List<String> resourcesToUpdate, ScenarioPropertySource progressMonitor);
}

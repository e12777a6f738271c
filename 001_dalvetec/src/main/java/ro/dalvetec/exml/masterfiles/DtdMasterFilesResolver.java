package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import ro.dalvetec.exml.modules.graph.ModuleType;

import java.util.List;

/**
 * The dtd master files resolver.
 */
public class DtdMasterFilesResolver implements BaseMasterFilesResolver {
  /** The object. */
  private Object object;

  /**
   * Constructor.
   * @param object The object.
   */
  public DtdMasterFilesResolver(Object object) {
    this.object = object;
  }

  /**
   * Update dependencies.
   * @param modifiedDtds The modified dtds.
   * @param progressMonitor The progress monitor.
   * @return The update dependencies.
   */
  public boolean updateDependencies(List<String> modifiedDtds, ScenarioPropertySource progressMonitor) {
    // W6 TODO
    return false;
  }

  /**
   * Get reachable files.
   * @param urlString The url string.
   * @param maxModulesDown The max modules down.
   * @return The reachable files.
   */
  public List<String> getReachableFiles(String urlString, int maxModulesDown) {
    // W6 TODO
    return null;
  }

  @Override
  public ModuleType[] getSupportedModules() {
    // W6 TODO
    return null;
  }

  @Override
  public boolean supportsModule(ModuleType moduleType) {
    // W6 TODO
    return false;
  }

  @Override
  public List<URL> getMasterFiles(URL url) {
    // W6 TODO
    return null;
  }

  @Override
  public Object getComponent() {
    // W6 TODO
    return null;
  }

  @Override
  public void computeDependencies(List<String> resolverMainFiles, ScenarioPropertySource progressMonitor) {
    // W6 TODO
  }

  @Override
  public boolean addDependencies(List<String> resourcesToAdd, ScenarioPropertySource progressMonitor) {
    // W6 TODO
    return false;
  }

  @Override
  public boolean removeDependencies(List<String> resourcesToRemove, ScenarioPropertySource progressMonitor) {
    // W6 TODO
    return false;
  }
}

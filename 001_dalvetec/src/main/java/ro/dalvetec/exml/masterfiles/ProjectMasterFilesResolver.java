package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.List;
import ro.dalvetec.exml.modules.graph.ModuleType;

/**
 * The project master files resolver.
 */
public class ProjectMasterFilesResolver implements BaseMasterFilesResolver {
  /** The object. */
  private Object object;

  /**
   * Constructor.
   * @param object The object.
   */
  public ProjectMasterFilesResolver(Object object) {
    this.object = object;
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
  public List<String> getReachableFiles(String urlString, int maxModulesDown) {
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

  @Override
  public boolean updateDependencies(List<String> resourcesToUpdate, ScenarioPropertySource progressMonitor) {
    // W6 TODO
    return false;
  }
}

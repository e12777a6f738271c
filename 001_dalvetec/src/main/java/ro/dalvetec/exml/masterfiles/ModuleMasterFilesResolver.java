package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.List;

import ro.dalvetec.exml.modules.graph.ModuleType;

/**
 * The module master files resolver.
 */
public class ModuleMasterFilesResolver implements BaseMasterFilesResolver {
  /** The object. */
  private Object object;
  /** The module type. */
  private ModuleType moduleType;
  /** The module type2. */
  private ModuleType moduleType2;
  /** The module type3. */
  private ModuleType moduleType3;

  /**
   * Constructor.
   * @param object The object.
   * @param moduleType The module type.
   * @param moduleType2 The module type2.
   */
  public ModuleMasterFilesResolver(Object object, ModuleType moduleType, ModuleType moduleType2) {
    this.object = object;
    this.moduleType = moduleType;
    this.moduleType2 = moduleType2;
  }

  /**
   * Constructor.
   * @param object The object.
   * @param moduleType The module type.
   * @param moduleType2 The module type2.
   * @param moduleType3 The module type3.
   */
  public ModuleMasterFilesResolver(Object object, ModuleType moduleType, ModuleType moduleType2, ModuleType moduleType3) {
    this.object = object;
    this.moduleType = moduleType;
    this.moduleType2 = moduleType2;
    this.moduleType3 = moduleType3;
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

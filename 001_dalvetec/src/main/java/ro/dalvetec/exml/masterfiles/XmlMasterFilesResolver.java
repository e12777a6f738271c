package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.modules.graph.ModuleType;

/**
 * Resolves the main files of the XML modules: XML documents, XSLT stylesheets and RELAX NG
 * schemas, each kind through the graph of its own support.
 */
public class XmlMasterFilesResolver implements BaseMasterFilesResolver {
  /** One resolver for each kind of module, the XML documents first. */
  private final List<ModuleMasterFilesResolver> parts = new ArrayList<>();

  /**
   * Constructor.
   * @param editorManager The editor manager, may be <code>null</code>.
   */
  public XmlMasterFilesResolver(EditorManager editorManager) {
    parts.add(new ModuleMasterFilesResolver(new XmlMasterFilesSupport(editorManager)));
    parts.add(new ModuleMasterFilesResolver(new XslMasterFilesSupport(editorManager)));
    parts.add(new ModuleMasterFilesResolver(new RngMasterFilesSupport(editorManager)));
  }

  @Override
  public ModuleType[] getSupportedModules() {
    List<ModuleType> types = new ArrayList<>();
    for (ModuleMasterFilesResolver part : parts) {
      Collections.addAll(types, part.getSupportedModules());
    }
    return types.toArray(new ModuleType[0]);
  }

  @Override
  public boolean supportsModule(ModuleType moduleType) {
    for (ModuleMasterFilesResolver part : parts) {
      if (part.supportsModule(moduleType)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public List<URL> getMasterFiles(URL url) {
    for (ModuleMasterFilesResolver part : parts) {
      List<URL> files = part.getMasterFiles(url);
      if (files != null) {
        return files;
      }
    }
    return null;
  }

  @Override
  public List<String> getReachableFiles(String urlString, int maxModulesDown) {
    List<String> files = Collections.emptyList();
    for (ModuleMasterFilesResolver part : parts) {
      files = part.getReachableFiles(urlString, maxModulesDown);
      if (files != null && !files.isEmpty()) {
        break;
      }
    }
    return files;
  }

  /**
   * @return The support of the XML documents.
   */
  @Override
  public AbstractMasterFilesModuleSupport getComponent() {
    return parts.get(0).getComponent();
  }

  @Override
  public void computeDependencies(List<String> resolverMainFiles, MasterFilesCallback progressMonitor)
      throws StoppedByUserException {
    for (ModuleMasterFilesResolver part : parts) {
      part.computeDependencies(filesOf(part, resolverMainFiles), progressMonitor);
    }
  }

  @Override
  public boolean addDependencies(List<String> resourcesToAdd, MasterFilesCallback progressMonitor)
      throws StoppedByUserException {
    boolean changed = false;
    for (ModuleMasterFilesResolver part : parts) {
      changed |= part.addDependencies(filesOf(part, resourcesToAdd), progressMonitor);
    }
    return changed;
  }

  @Override
  public boolean removeDependencies(List<String> resourcesToRemove, MasterFilesCallback progressMonitor)
      throws StoppedByUserException {
    boolean changed = false;
    for (ModuleMasterFilesResolver part : parts) {
      changed |= part.removeDependencies(filesOf(part, resourcesToRemove), progressMonitor);
    }
    return changed;
  }

  @Override
  public boolean updateDependencies(List<String> resourcesToUpdate, MasterFilesCallback progressMonitor)
      throws StoppedByUserException {
    boolean changed = false;
    for (ModuleMasterFilesResolver part : parts) {
      changed |= part.updateDependencies(filesOf(part, resourcesToUpdate), progressMonitor);
    }
    return changed;
  }

  /**
   * @param part A resolver of some kinds of modules.
   * @param systemIds Resources.
   * @return The resources of those kinds.
   */
  private static List<String> filesOf(ModuleMasterFilesResolver part, List<String> systemIds) {
    List<String> files = new ArrayList<>();
    if (systemIds != null) {
      for (String systemId : systemIds) {
        ModuleType type = ModuleType.fromSystemId(systemId);
        if (type != null && part.supportsModule(type)) {
          files.add(systemId);
        }
      }
    }
    return files;
  }
}

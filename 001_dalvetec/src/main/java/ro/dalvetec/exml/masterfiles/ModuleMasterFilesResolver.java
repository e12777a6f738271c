package ro.dalvetec.exml.masterfiles;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.modules.graph.DefaultGraphBuilder;
import ro.dalvetec.exml.modules.graph.GraphBuilder;
import ro.dalvetec.exml.modules.graph.ModuleFinder;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressListener;

/**
 * Finds the master files of resources of some kinds of modules from the module graph built from
 * the master files of those kinds.
 */
public class ModuleMasterFilesResolver implements BaseMasterFilesResolver {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(ModuleMasterFilesResolver.class.getName());
  /** The kinds of modules handled. */
  private final ModuleType[] moduleTypes;
  /** The module graph of the master files. */
  private final AbstractMasterFilesModuleSupport support;

  /**
   * Constructor.
   *
   * @param editorManager The editor manager, may be <code>null</code>.
   * @param moduleTypes The kinds of modules handled.
   */
  public ModuleMasterFilesResolver(EditorManager editorManager, ModuleType... moduleTypes) {
    this.moduleTypes = moduleTypes;
    this.support = new AbstractMasterFilesModuleSupport(editorManager) {
      @Override
      protected GraphBuilder createGraphBuilder(EditorManager manager) {
        return new DefaultGraphBuilder(true, true, moduleTypes);
      }

      @Override
      protected ModuleFinder createModuleFinder(EditorManager manager) {
        // The graph builder of all the kinds is used instead of the finder of one kind.
        return null;
      }

      @Override
      public ModuleType[] getModuleTypes() {
        return moduleTypes;
      }
    };
  }

  /**
   * Constructor for the resolvers built over the master files of one kind of module.
   *
   * @param support The module graph of the master files.
   */
  protected ModuleMasterFilesResolver(AbstractMasterFilesModuleSupport support) {
    this.support = support;
    this.moduleTypes = support.getModuleTypes();
  }

  @Override
  public ModuleType[] getSupportedModules() {
    return moduleTypes.clone();
  }

  @Override
  public boolean supportsModule(ModuleType moduleType) {
    return Arrays.asList(moduleTypes).contains(moduleType);
  }

  /**
   * @return The master files from which the resource is reached, or <code>null</code> if it is
   * not in the graph.
   */
  @Override
  public List<URL> getMasterFiles(URL url) {
    if (url == null || support.getGraph().getModule(url.toExternalForm()) == null) {
      return null;
    }
    List<URL> result = new ArrayList<>();
    for (String file : support.resolveFiles(url.toExternalForm(), AbstractMasterFilesModuleSupport.MASTER_FILES)) {
      try {
        result.add(new URL(file));
      } catch (MalformedURLException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return result;
  }

  /**
   * @param maxModulesDown 0 for all the reachable resources, 1 for the directly referenced ones,
   * 2 for the ones that refer to the resource directly.
   */
  @Override
  public List<String> getReachableFiles(String urlString, int maxModulesDown) {
    return support.resolveFiles(urlString, maxModulesDown);
  }

  @Override
  public AbstractMasterFilesModuleSupport getComponent() {
    return support;
  }

  @Override
  public void computeDependencies(List<String> resolverMainFiles, MasterFilesCallback progressMonitor)
      throws StoppedByUserException {
    support.processWithoutDtds(new ArrayList<>(resolverMainFiles), progress(progressMonitor));
  }

  @Override
  public boolean addDependencies(List<String> resourcesToAdd, MasterFilesCallback progressMonitor)
      throws StoppedByUserException {
    return support.expandAndProcess(new ArrayList<>(resourcesToAdd), progress(progressMonitor));
  }

  @Override
  public boolean removeDependencies(List<String> resourcesToRemove, MasterFilesCallback progressMonitor)
      throws StoppedByUserException {
    boolean removed = support.masterFileIds.removeAll(resourcesToRemove);
    support.getModuleFinder().removeResources(new ArrayList<>(resourcesToRemove), progress(progressMonitor));
    return removed;
  }

  @Override
  public boolean updateDependencies(List<String> resourcesToUpdate, MasterFilesCallback progressMonitor)
      throws StoppedByUserException {
    return support.refreshFiles(new ArrayList<>(resourcesToUpdate), progress(progressMonitor));
  }

  /**
   * @param monitor The monitor of the master files manager, may be <code>null</code>.
   * @return A progress listener that reports to it.
   */
  private static ProgressListener progress(MasterFilesCallback monitor) {
    if (monitor == null) {
      return null;
    }
    return new ProgressListener() {
      @Override
      public void change(ProgressEvent event) {
        monitor.change(event);
      }

      @Override
      public void changeDetailsMessage(String detailsMessage) {
        monitor.changeDetailsMessage(detailsMessage);
      }

      @Override
      public void done() {
        // The monitor is done when the whole request is.
      }
    };
  }
}

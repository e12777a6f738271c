package ro.dalvetec.exml.masterfiles;

import java.util.List;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.exml.modules.graph.ModuleType;

/**
 * Keeps the dependencies between the master files of some kinds of modules and the resources
 * they use, as the master files and the resources change.
 */
public interface MasterFilesResolver {
  /**
   * @return The kinds of modules handled.
   */
  ModuleType[] getSupportedModules();

  /**
   * Computes the dependencies from scratch.
   *
   * @param resolverMainFiles The master files of the handled kinds.
   * @param progressMonitor Tells whether the user stopped the work.
   * @throws StoppedByUserException If the user stopped the work.
   */
  void computeDependencies(List<String> resolverMainFiles, MasterFilesCallback progressMonitor)
      throws StoppedByUserException;

  /**
   * @param resourcesToAdd New master files.
   * @param progressMonitor Tells whether the user stopped the work.
   * @return <code>true</code> if the dependencies changed.
   * @throws StoppedByUserException If the user stopped the work.
   */
  boolean addDependencies(List<String> resourcesToAdd, MasterFilesCallback progressMonitor)
      throws StoppedByUserException;

  /**
   * @param resourcesToRemove Removed master files.
   * @param progressMonitor Tells whether the user stopped the work.
   * @return <code>true</code> if the dependencies changed.
   * @throws StoppedByUserException If the user stopped the work.
   */
  boolean removeDependencies(List<String> resourcesToRemove, MasterFilesCallback progressMonitor)
      throws StoppedByUserException;

  /**
   * @param resourcesToUpdate Modified resources.
   * @param progressMonitor Tells whether the user stopped the work.
   * @return <code>true</code> if the dependencies changed.
   * @throws StoppedByUserException If the user stopped the work.
   */
  boolean updateDependencies(List<String> resourcesToUpdate, MasterFilesCallback progressMonitor)
      throws StoppedByUserException;
}

package ro.dalvetec.exml.modules.graph;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.io.ProgressListener;

/**
 * The graph builder.
 */
public interface GraphBuilder {
  /**
   * Update resource.
   * @param resourceSystemId The resource system id.
   * @param moduleProgress The module progress.
   * @param toUpdateResources The to update resources.
   * @return The update resource.
   */
  boolean updateResource(String resourceSystemId, ProgressListener moduleProgress, Set<String> toUpdateResources) throws StoppedByUserException;

  /**
   * Build graph.
   * @param resources The resources.
   * @param progressListener The progress listener.
   * @param relinkModules The relink modules.
   * @param addIncomingDependencies The add incoming dependencies.
   * @return The build graph.
   */
  ModuleGraph buildGraph(List<String> resources, ProgressListener progressListener, boolean relinkModules, boolean addIncomingDependencies) throws StoppedByUserException;

  /**
   * Build graph with options.
   * @param resources The resources.
   * @param progressListener The progress listener.
   * @param relinkModules The relink modules.
   * @param addIncomingDependencies The add incoming dependencies.
   * @param resetCatalog The reset catalog.
   * @return The build graph with options.
   */
  ModuleGraph buildGraphWithOptions(List<String> resources, ProgressListener progressListener, boolean relinkModules, boolean addIncomingDependencies, boolean resetCatalog) throws StoppedByUserException;

  /**
   * Set resolver.
   * @param prefetchResolver The prefetch resolver.
   */
  void setResolver(Resolver2 prefetchResolver);

  /**
   * Add resources.
   * @param resourcesList The resources list.
   * @param progressListener The progress listener.
   * @param relinkModules The relink modules.
   * @param addIncomingDependencies The add incoming dependencies.
   */
  void addResources(Collection<String> resourcesList, ProgressListener progressListener, boolean relinkModules, boolean addIncomingDependencies) throws StoppedByUserException;

  /**
   * Remove resources.
   * @param systemIds The system ids.
   * @param listener The listener.
   */
  void removeResources(List<String> systemIds, ProgressListener listener) throws StoppedByUserException;

  /**
   * Get graph.
   * @return The graph.
   */
  ModuleGraph getGraph();
}

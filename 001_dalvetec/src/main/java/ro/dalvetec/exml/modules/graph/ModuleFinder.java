package ro.dalvetec.exml.modules.graph;

import java.util.ArrayList;
import java.util.HashSet;

import java.util.List;
import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.io.ProgressListener;

/**
 * The module finder.
 */
public class ModuleFinder {
  /** The module type. */
  private ModuleType moduleType;
  /** The flag. */
  private boolean flag;
  /** The parsing required. */
  private boolean parsingRequired;
  /** The resources. */
  private List<String> resources;
  /** The resolver. */
  private Resolver2 resolver;

  /**
   * Constructor.
   * @param moduleType The module type.
   * @param flag The flag.
   */
  public ModuleFinder(ModuleType moduleType, boolean flag) {
    this.moduleType = moduleType;
    this.flag = flag;
  }

  /**
   * Register dependence.
   * @param node The node.
   * @param reference The reference.
   * @param targetNode The target node.
   * @param found The found.
   */
  protected void registerDependence(ModuleNode node, Connection2 reference, ModuleNode targetNode, boolean found) {
    // W6 TODO
  }

  /**
   * Process referrer.
   * @param node The node.
   * @param mn The mn.
   */
  protected void processReferrer(ModuleNode node, ModuleNode mn) {
    // W6 TODO
  }

  /**
   * Check changed.
   * @param oldValue The old value.
   * @param newValue The new value.
   * @param progressListener The progress listener.
   * @return The check changed.
   */
  protected boolean checkChanged(ModuleNode oldValue, ModuleNode newValue, ProgressListener progressListener) throws StoppedByUserException {
    // W6 TODO
    return false;
  }

  /**
   * Create empty node.
   * @param path The path.
   * @return The empty node.
   */
  protected ModuleNode createEmptyNode(String path) {
    // W6 TODO
    return null;
  }

  /**
   * Create factory.
   * @return The factory.
   */
  protected ModuleFactory createFactory() {
    // W6 TODO
    return null;
  }

  /**
   * Is parsing required.
   * @return The parsing required.
   */
  protected boolean isParsingRequired() {
    return parsingRequired;
  }

  /**
   * Set resources.
   * @param resources The resources.
   */
  public void setResources(List<String> resources) {
    this.resources = resources;
  }

  /**
   * Get graph.
   * @return The graph.
   */
  public Object getGraph() { /*W6?*/
    return graph;
  }

  /**
   * Set graph.
   * @param moduleGraph The module graph.
   */
  public void setGraph(ModuleGraph moduleGraph) {
    this.graph = moduleGraph;
  }

  /**
   * Set resolver.
   * @param resolver The resolver.
   */
  public void setResolver(Resolver2 resolver) {
    this.resolver = resolver;
  }
  /** The graph. */
  public Object graph;
  /**
   * Constructor.
   */
  public ModuleFinder() {
  }

  /**
   * Update resource.
   * @param text The text.
   * @param progressListener The progress listener.
   * @param hashSet The hash set.
   * @return The update resource.
   */
  public Object updateResource(String text, ProgressListener progressListener, HashSet<String> hashSet) { /*W6?*/
    // W6 TODO
    return null;
  }

  /**
   * Build graph with options.
   * @param arrayList The array list.
   * @param progressListener The progress listener.
   * @param relinkModules The relink modules.
   * @param addIncomingDependencies The add incoming dependencies.
   * @param flag The flag.
   * @return The build graph with options.
   */
  public Object buildGraphWithOptions(ArrayList<String> arrayList, ProgressListener progressListener, boolean relinkModules, boolean addIncomingDependencies, boolean flag) { /*W6?*/
    // W6 TODO
    return null;
  }

  /**
   * Add resources.
   * @param arrayList The array list.
   * @param progressListener The progress listener.
   * @param relinkModules The relink modules.
   * @param addIncomingDependencies The add incoming dependencies.
   */
  public void addResources(ArrayList<String> arrayList, ProgressListener progressListener, boolean relinkModules, boolean addIncomingDependencies) {
    // W6 TODO
  }

  /**
   * Remove resources.
   * @param arrayList The array list.
   * @param progressListener The progress listener.
   * @return The remove resources.
   */
  public Object removeResources(ArrayList<String> arrayList, ProgressListener progressListener) { /*W6?*/
    // W6 TODO
    return null;
  }
}

package ro.dalvetec.exml.modules.graph;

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
  public void registerDependence(ModuleNode node, Connection2 reference, ModuleNode targetNode, boolean found) {
    // W6 TODO
  }

  /**
   * Process referrer.
   * @param node The node.
   * @param mn The mn.
   */
  public void processReferrer(ModuleNode node, ModuleNode mn) {
    // W6 TODO
  }

  /**
   * Check changed.
   * @param oldValue The old value.
   * @param newValue The new value.
   * @param progressListener The progress listener.
   * @return The check changed.
   */
  public boolean checkChanged(ModuleNode oldValue, ModuleNode newValue, ProgressListener progressListener) throws StoppedByUserException {
    // W6 TODO
    return false;
  }

  /**
   * Create empty node.
   * @param path The path.
   * @return The empty node.
   */
  public ModuleNode createEmptyNode(String path) {
    // W6 TODO
    return null;
  }

  /**
   * Create factory.
   * @return The factory.
   */
  public ModuleFactory createFactory() {
    // W6 TODO
    return null;
  }

  /**
   * Is parsing required.
   * @return The parsing required.
   */
  public boolean isParsingRequired() {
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
}

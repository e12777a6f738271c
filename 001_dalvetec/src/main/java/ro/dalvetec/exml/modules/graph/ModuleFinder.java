package ro.dalvetec.exml.modules.graph;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.modules.graph.xml.XmlModuleNode;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressListener;

/**
 * Builds the modules of one module type into a module graph: parses each resource with the
 * factory of the type, follows the references to resources of the same type, and records on
 * each referenced module the modules that depend on it.
 */
public abstract class ModuleFinder implements GraphBuilder {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(ModuleFinder.class.getName());
  /** The module type this finder builds. */
  protected final ModuleType moduleType;
  /** <code>true</code> to follow the references to other resources of the same type. */
  protected final boolean parseDependencies;
  /** The graph the modules go into. */
  private ModuleGraph graph = new ModuleGraph();
  /** The resolver of the references, or <code>null</code>. */
  private Resolver2 resolver;
  /** The resources the graph is built from. */
  protected List<String> resources = new ArrayList<>();
  /** The factory that parses the resources, made on first use. */
  private ModuleFactory factory;

  /**
   * Constructor.
   *
   * @param moduleType The module type this finder builds.
   * @param parseDependencies <code>true</code> to follow the references to other resources of the
   * same type.
   */
  protected ModuleFinder(ModuleType moduleType, boolean parseDependencies) {
    this.moduleType = moduleType;
    this.parseDependencies = parseDependencies;
  }

  /**
   * @return The factory that parses the resources of this type.
   */
  protected abstract ModuleFactory createFactory();

  /**
   * @param path The system ID of a resource that cannot be parsed.
   * @return A module with no references for it.
   */
  protected ModuleNode createEmptyNode(String path) {
    return new XmlModuleNode(moduleType, new Connection2[0], path, timestamp(path));
  }

  /**
   * @return <code>false</code> if the modules are made without reading the resources.
   */
  protected boolean isParsingRequired() {
    return true;
  }

  /**
   * Records a reference on the module it points to.
   *
   * @param node The referring module.
   * @param reference The reference.
   * @param targetNode The referenced module, or <code>null</code>.
   * @param found <code>true</code> if the referenced module is in the graph.
   */
  protected void registerDependence(ModuleNode node, Connection2 reference, ModuleNode targetNode, boolean found) {
    if (found && targetNode != null) {
      targetNode.addDependence(reference.createReverse(node));
    }
  }

  /**
   * A module already in the graph refers to a module just added: records that dependence.
   *
   * @param node The module just added.
   * @param referrer The module that refers to it.
   */
  protected void processReferrer(ModuleNode node, ModuleNode referrer) {
    for (Connection2 directive : safe(referrer.getDirectives())) {
      if (node.getSystemId() != null && node.getSystemId().equals(directive.getSystemId())) {
        registerDependence(referrer, directive, node, true);
      }
    }
  }

  /**
   * @param oldValue The module as it was.
   * @param newValue The module parsed again.
   * @param progressListener Tells whether the user stopped the work.
   * @return <code>true</code> if its references changed.
   * @throws StoppedByUserException If the user stopped the work.
   */
  protected boolean checkChanged(ModuleNode oldValue, ModuleNode newValue, ProgressListener progressListener)
      throws StoppedByUserException {
    checkCancelled(progressListener);
    return !Arrays.equals(safe(oldValue.getDirectives()), safe(newValue.getDirectives()));
  }

  /**
   * After a build, drops the modules of this type that no resource of the build needs: neither
   * listed nor referred to.
   */
  protected void postProcess() {
    Set<String> referred = new HashSet<>(resources);
    for (ModuleNode node : graph.getAllModules()) {
      for (Connection2 directive : safe(node.getDirectives())) {
        referred.add(directive.getSystemId());
      }
    }
    for (ModuleNode node : new ArrayList<>(graph.getModules(moduleType))) {
      if (!referred.contains(node.getSystemId())) {
        graph.removeModule(node.getSystemId());
      }
    }
  }

  /**
   * Resources were removed: the remaining modules forget the dependences on them.
   *
   * @param systemIds The removed resources.
   */
  protected void onResourcesRemoved(List<String> systemIds) {
    for (ModuleNode node : graph.getAllModules()) {
      if (node.getDependences() != null) {
        node.getDependences().removeIf(c -> systemIds.contains(c.getSystemId()));
      }
    }
  }

  @Override
  public ModuleGraph buildGraph(List<String> resources, ProgressListener progressListener, boolean relinkModules,
      boolean addIncomingDependencies) throws StoppedByUserException {
    return buildGraphWithOptions(resources, progressListener, relinkModules, addIncomingDependencies, false);
  }

  @Override
  public ModuleGraph buildGraphWithOptions(List<String> resources, ProgressListener progressListener,
      boolean relinkModules, boolean addIncomingDependencies, boolean resetCatalog) throws StoppedByUserException {
    if (resources != null) {
      for (String resource : resources) {
        if (!this.resources.contains(resource)) {
          this.resources.add(resource);
        }
      }
    }
    addModules(resources, progressListener, relinkModules, addIncomingDependencies);
    postProcess();
    return graph;
  }

  @Override
  public void addResources(Collection<String> resourcesList, ProgressListener progressListener, boolean relinkModules,
      boolean addIncomingDependencies) throws StoppedByUserException {
    if (resourcesList != null) {
      for (String resource : resourcesList) {
        if (!resources.contains(resource)) {
          resources.add(resource);
        }
      }
      addModules(resourcesList, progressListener, relinkModules, addIncomingDependencies);
    }
  }

  @Override
  public void removeResources(List<String> systemIds, ProgressListener listener) throws StoppedByUserException {
    if (systemIds == null) {
      return;
    }
    for (String systemId : systemIds) {
      checkCancelled(listener);
      graph.removeModule(systemId);
    }
    resources.removeAll(systemIds);
    onResourcesRemoved(systemIds);
  }

  @Override
  public boolean updateResource(String resourceSystemId, ProgressListener moduleProgress, Set<String> toUpdateResources)
      throws StoppedByUserException {
    ModuleNode old = graph.getModule(resourceSystemId);
    ModuleNode parsed = parse(resourceSystemId);
    boolean changed = old == null || checkChanged(old, parsed, moduleProgress);
    if (changed) {
      if (old != null) {
        graph.removeModule(resourceSystemId);
      }
      graph.addModule(moduleType, parsed);
      for (Connection2 directive : safe(parsed.getDirectives())) {
        ModuleNode target = graph.getModule(directive.getSystemId());
        if (target == null && directive.getModuleType() == moduleType && toUpdateResources != null) {
          toUpdateResources.add(directive.getSystemId());
        }
        registerDependence(parsed, directive, target, target != null);
      }
      for (ModuleNode referrer : graph.getAllModules()) {
        if (referrer != parsed) {
          processReferrer(parsed, referrer);
        }
      }
    }
    return changed;
  }

  /**
   * Parses the resources not yet in the graph, and the resources of the same type they refer to
   * when following dependencies, then links them.
   */
  private void addModules(Collection<String> systemIds, ProgressListener progressListener, boolean relinkModules,
      boolean addIncomingDependencies) throws StoppedByUserException {
    Deque<String> toParse = new ArrayDeque<>(systemIds != null ? systemIds : List.of());
    Set<ModuleNode> added = new LinkedHashSet<>();
    while (!toParse.isEmpty()) {
      checkCancelled(progressListener);
      String systemId = toParse.poll();
      if (systemId == null || graph.getModule(systemId) != null) {
        continue;
      }
      if (progressListener != null) {
        progressListener.changeDetailsMessage(systemId);
      }
      ModuleNode node = parse(systemId);
      graph.addModule(moduleType, node);
      added.add(node);
      if (parseDependencies) {
        for (Connection2 directive : safe(node.getDirectives())) {
          if (directive.getModuleType() == moduleType && graph.getModule(directive.getSystemId()) == null) {
            toParse.add(directive.getSystemId());
          }
        }
      }
    }
    if (addIncomingDependencies) {
      for (ModuleNode node : added) {
        for (Connection2 directive : safe(node.getDirectives())) {
          ModuleNode target = graph.getModule(directive.getSystemId());
          registerDependence(node, directive, target, target != null);
        }
      }
      for (ModuleNode node : added) {
        for (ModuleNode referrer : graph.getAllModules()) {
          if (!added.contains(referrer)) {
            processReferrer(node, referrer);
          }
        }
      }
    }
    if (relinkModules) {
      for (ModuleNode node : added) {
        graph.linkModule(node);
      }
    }
  }

  /**
   * @param systemId A resource.
   * @return Its module; a module with no references when it cannot be parsed.
   */
  private ModuleNode parse(String systemId) {
    if (!isParsingRequired()) {
      return createEmptyNode(systemId);
    }
    ModuleNode node = parseWithFactory(systemId);
    return node != null ? node : createEmptyNode(systemId);
  }

  /**
   * @param systemId A resource.
   * @return The module the factory makes of it, or <code>null</code>.
   */
  private ModuleNode parseWithFactory(String systemId) {
    if (factory == null) {
      factory = createFactory();
    }
    try {
      return factory.createNode(() -> systemId, null);
    } catch (ModuleException | RuntimeException e) {
      logger.debug("Cannot parse " + systemId + ": " + e.getMessage(), e);
      return null;
    }
  }

  @Override
  public void setResolver(Resolver2 resolver) {
    this.resolver = resolver;
  }

  /**
   * @return The resolver of the references, or <code>null</code>.
   */
  public Resolver2 getResolver() {
    return resolver;
  }

  @Override
  public ModuleGraph getGraph() {
    return graph;
  }

  /**
   * @param graph The graph the modules go into.
   */
  public void setGraph(ModuleGraph graph) {
    this.graph = graph != null ? graph : new ModuleGraph();
  }

  /**
   * @param resources The resources the graph is built from; the list is shared.
   */
  public void setResources(List<String> resources) {
    this.resources = resources != null ? resources : new ArrayList<>();
  }

  /**
   * @param systemId A resource.
   * @return When it was last modified, as the application knows it.
   */
  protected static long timestamp(String systemId) {
    ApplicationContext context = ApplicationContext.getInstance();
    return context != null ? context.getTimeStamp(systemId) : 0;
  }

  /**
   * @param directives Directives, may be <code>null</code>.
   * @return The directives, never <code>null</code>.
   */
  private static Connection2[] safe(Connection2[] directives) {
    return directives != null ? directives : new Connection2[0];
  }

  /**
   * @param listener The progress listener, may be <code>null</code>.
   * @throws StoppedByUserException If the user stopped the work.
   */
  private static void checkCancelled(ProgressListener listener) throws StoppedByUserException {
    if (listener != null) {
      ProgressEvent event = new ProgressEvent(1);
      listener.change(event);
      if (event.getCanceled()) {
        throw new StoppedByUserException();
      }
    }
  }
}

package ro.dalvetec.exml.masterfiles;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.modules.graph.Connection2;
import ro.dalvetec.exml.modules.graph.GraphBuilder;
import ro.dalvetec.exml.modules.graph.ModuleFinder;
import ro.dalvetec.exml.modules.graph.ModuleGraph;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.io.ProgressListener;

/**
 * Master files of one kind of module: keeps the module graph built from the master files with the
 * module finder of the kind, and answers from it which master files use a resource and which
 * resources a resource reaches.
 */
public abstract class AbstractMasterFilesModuleSupport implements MasterFilesModuleSupport {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(AbstractMasterFilesModuleSupport.class.getName());
  /** Relation: all the resources a resource reaches. */
  public static final int ALL_REACHABLE = 0;
  /** Relation: the resources a resource refers to directly. */
  public static final int DIRECT_REACHABLE = 1;
  /** Relation: the resources that refer to a resource directly. */
  public static final int DIRECT_INCOMING = 2;
  /** Relation: the master files that reach a resource. */
  public static final int MASTER_FILES = 3;
  /** Builds the graph: the module finder of the kind of module. */
  protected GraphBuilder moduleFinder;
  /** The master files the graph is built from. */
  protected List<String> masterFileIds = new ArrayList<>();
  /** The editor manager, given to the module finder. */
  private final EditorManager editorManager;

  /**
   * Constructor.
   *
   * @param editorManager The editor manager, given to the module finder; may be <code>null</code>.
   */
  public AbstractMasterFilesModuleSupport(EditorManager editorManager) {
    this.editorManager = editorManager;
  }

  /**
   * @param editorManager The editor manager.
   * @return The module finder of the kind of module.
   */
  protected abstract ModuleFinder createModuleFinder(EditorManager editorManager);

  /**
   * @param editorManager The editor manager.
   * @return What builds the graph: the module finder by default.
   */
  protected GraphBuilder createGraphBuilder(EditorManager editorManager) {
    return createModuleFinder(editorManager);
  }

  /**
   * @return What builds the graph, made on first use.
   */
  protected GraphBuilder getModuleFinder() {
    if (moduleFinder == null) {
      moduleFinder = createGraphBuilder(editorManager);
    }
    return moduleFinder;
  }

  /**
   * @return The graph built from the master files.
   */
  public ModuleGraph getGraph() {
    return getModuleFinder().getGraph();
  }

  @Override
  public boolean supportsModule(ModuleType moduleType) {
    for (ModuleType type : getModuleTypes()) {
      if (type == moduleType) {
        return true;
      }
    }
    return false;
  }

  /**
   * Changes the resources found while walking up from a module through one of its dependences;
   * kept as they are by default.
   *
   * @param node The module walked from.
   * @param superConnection The dependence walked through.
   * @param systemIds The resources found; may be changed.
   */
  protected void adjustSystemIds(ModuleNode node, Connection2 superConnection, List<String> systemIds) {
    // The resources found are all kept unless a kind of module filters them.
  }

  /**
   * Builds the graph from master files, as they are.
   */
  @Override
  public void processWithoutDtds(List<String> files, ProgressListener progressListener) throws StoppedByUserException {
    masterFileIds = new ArrayList<>(files != null ? files : List.of());
    getModuleFinder().buildGraph(new ArrayList<>(masterFileIds), progressListener, true, true);
  }

  /**
   * Parses again the master files already in the graph.
   *
   * @return <code>true</code> if one of them changed.
   */
  @Override
  public boolean checkWithoutDtds(List<String> files, ProgressListener progressListener) throws StoppedByUserException {
    return refreshFiles(files, progressListener);
  }

  @Override
  public boolean refreshFiles(List<String> files, ProgressListener pl) throws StoppedByUserException {
    boolean changed = false;
    if (files != null) {
      for (String file : files) {
        changed |= getModuleFinder().updateResource(file, pl, new LinkedHashSet<>());
      }
    }
    return changed;
  }

  /**
   * Adds master files to the graph.
   *
   * @return <code>true</code> if a file was not in the graph yet.
   */
  @Override
  public boolean expandAndProcess(List<String> systemIds, ProgressListener pl) throws StoppedByUserException {
    if (systemIds == null || systemIds.isEmpty()) {
      return false;
    }
    List<String> added = new ArrayList<>();
    for (String systemId : systemIds) {
      if (!masterFileIds.contains(systemId)) {
        masterFileIds.add(systemId);
      }
      if (getGraph().getModule(systemId) == null) {
        added.add(systemId);
      }
    }
    getModuleFinder().addResources(added, pl, true, true);
    return !added.isEmpty();
  }

  @Override
  public List<String> resolveFiles(String systemID, int relType) {
    List<String> files = new ArrayList<>();
    files.add(systemID);
    return resolveFileList(files, relType);
  }

  /**
   * @param files Resources.
   * @param relType One of {@link #ALL_REACHABLE}, {@link #DIRECT_REACHABLE},
   * {@link #DIRECT_INCOMING} and {@link #MASTER_FILES}.
   * @return The resources in that relation with any of the given ones, each once.
   */
  protected List<String> resolveFileList(List<String> files, int relType) {
    Set<String> result = new LinkedHashSet<>();
    ModuleGraph graph = getGraph();
    for (String file : files) {
      ModuleNode node = graph.getModule(file);
      if (node == null) {
        continue;
      }
      switch (relType) {
        case DIRECT_REACHABLE:
          for (Connection2 c : directives(node)) {
            result.add(c.getSystemId());
          }
          break;
        case DIRECT_INCOMING:
          for (Connection2 c : dependences(node)) {
            result.add(c.getSystemId());
          }
          break;
        case MASTER_FILES:
          result.addAll(masterFilesOf(node, graph));
          break;
        default:
          result.addAll(reachableFrom(node, graph));
          break;
      }
    }
    return new ArrayList<>(result);
  }

  /**
   * @param node A module.
   * @param graph The graph.
   * @return The master files from which the module is reached, the module itself if it is one.
   */
  private List<String> masterFilesOf(ModuleNode node, ModuleGraph graph) {
    Set<String> masters = new LinkedHashSet<>();
    Set<String> seen = new LinkedHashSet<>();
    Deque<ModuleNode> toVisit = new ArrayDeque<>();
    toVisit.add(node);
    while (!toVisit.isEmpty()) {
      ModuleNode current = toVisit.poll();
      if (!seen.add(current.getSystemId())) {
        continue;
      }
      if (masterFileIds.contains(current.getSystemId())) {
        masters.add(current.getSystemId());
      }
      for (Connection2 dependence : dependences(current)) {
        List<String> referrers = new ArrayList<>();
        referrers.add(dependence.getSystemId());
        adjustSystemIds(current, dependence, referrers);
        for (String referrer : referrers) {
          ModuleNode next = graph.getModule(referrer);
          if (next != null) {
            toVisit.add(next);
          }
        }
      }
    }
    return new ArrayList<>(masters);
  }

  /**
   * @param node A module.
   * @param graph The graph.
   * @return All the resources the module reaches, itself left out.
   */
  private static List<String> reachableFrom(ModuleNode node, ModuleGraph graph) {
    Set<String> reached = new LinkedHashSet<>();
    Deque<ModuleNode> toVisit = new ArrayDeque<>();
    toVisit.add(node);
    while (!toVisit.isEmpty()) {
      for (Connection2 c : directives(toVisit.poll())) {
        if (!c.getSystemId().equals(node.getSystemId()) && reached.add(c.getSystemId())) {
          ModuleNode next = graph.getModule(c.getSystemId());
          if (next != null) {
            toVisit.add(next);
          }
        }
      }
    }
    return new ArrayList<>(reached);
  }

  @Override
  public List<URL> getDependencies(URL systemId) {
    List<URL> result = new ArrayList<>();
    for (String file : resolveFiles(systemId.toExternalForm(), ALL_REACHABLE)) {
      try {
        result.add(new URL(file));
      } catch (MalformedURLException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return result;
  }

  /**
   * @param node A module.
   * @return Its references, never <code>null</code>.
   */
  private static Connection2[] directives(ModuleNode node) {
    return node.getDirectives() != null ? node.getDirectives() : new Connection2[0];
  }

  /**
   * @param node A module.
   * @return The connections back to the modules that refer to it, never <code>null</code>.
   */
  private static Set<Connection2> dependences(ModuleNode node) {
    return node.getDependences() != null ? node.getDependences() : Set.of();
  }
}

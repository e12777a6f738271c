package ro.dalvetec.exml.modules.hierarchy;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.modules.graph.Connection2;
import ro.dalvetec.exml.modules.graph.DefaultGraphBuilder;
import ro.dalvetec.exml.modules.graph.ModuleGraph;
import ro.dalvetec.exml.modules.graph.ModuleNode;

/**
 * The Resource Hierarchy/Dependencies view: a tree of a resource and, in hierarchy mode, the
 * resources it refers to (includes, imports, redefines...), each with the ones it refers to in
 * turn; in dependencies mode, the resources of the module graph that refer to it. The graph is
 * built from the resource by the modules' graph builder.
 */
public class ResourceHierarchyPanel extends JPanel implements HierarchyPanel {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ResourceHierarchyPanel.class.getName());

  /**
   * The model of the tree: the shown resource at the root.
   */
  private final DefaultTreeModel model = new DefaultTreeModel(null);

  /**
   * The tree of the resources.
   */
  private final JTree tree = new JTree(model);

  /**
   * Constructor.
   */
  public ResourceHierarchyPanel() {
    super(new BorderLayout());
    add(new JScrollPane(tree), BorderLayout.CENTER);
  }

  /**
   * Shows the resource and the resources it refers to (hierarchy mode) or that refer to it.
   *
   * @param systemID The system ID of the resource.
   * @param isHierarchyMode <code>true</code> for the resources it refers to.
   * @param outline Not used by the resources tree.
   */
  @Override
  public void showResource(String systemID, boolean isHierarchyMode, String outline) {
    ModuleGraph graph;
    try {
      graph = new DefaultGraphBuilder(true).buildGraph(
          Collections.singletonList(systemID), null, true, !isHierarchyMode);
    } catch (StoppedByUserException e) {
      logger.debug(e.getMessage(), e);
      return;
    }
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(new ResourceItem(systemID));
    Set<String> path = new HashSet<>();
    path.add(systemID);
    addReferences(root, graph, systemID, isHierarchyMode, path);
    model.setRoot(root);
    for (int row = 0; row < tree.getRowCount(); row++) {
      tree.expandRow(row);
    }
  }

  /**
   * Adds under a node the resources its resource refers to, or that refer to it; a resource
   * already on the path from the root is shown but not followed again.
   *
   * @param parent The node of the resource.
   * @param graph The module graph.
   * @param systemID The system ID of the resource.
   * @param isHierarchyMode <code>true</code> for the resources it refers to.
   * @param path The system IDs on the path from the root.
   */
  private void addReferences(DefaultMutableTreeNode parent, ModuleGraph graph, String systemID,
      boolean isHierarchyMode, Set<String> path) {
    ModuleNode module = graph.getModule(systemID);
    if (module == null) {
      return;
    }
    Iterable<Connection2> connections = isHierarchyMode
        ? Arrays.asList(module.getDirectives() != null ? module.getDirectives() : new Connection2[0])
        : module.getDependences();
    for (Connection2 connection : connections) {
      String referenced = connection.getSystemId();
      DefaultMutableTreeNode child = new DefaultMutableTreeNode(new ResourceItem(referenced));
      parent.add(child);
      if (path.add(referenced)) {
        addReferences(child, graph, referenced, isHierarchyMode, path);
        path.remove(referenced);
      }
    }
  }

  /**
   * A resource of the tree: shown by its file name.
   */
  private static final class ResourceItem {
    /**
     * The system ID of the resource.
     */
    private final String systemID;

    /**
     * @param systemID The system ID of the resource.
     */
    ResourceItem(String systemID) {
      this.systemID = systemID;
    }

    /**
     * @return The file name of the resource.
     */
    @Override
    public String toString() {
      return URLUtil.extractFileName(systemID);
    }
  }
}

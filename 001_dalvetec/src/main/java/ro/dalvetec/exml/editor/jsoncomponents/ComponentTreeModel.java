package ro.dalvetec.exml.editor.jsoncomponents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import ro.dalvetec.json.diagram.model.DiagramDataSource;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.ui.treetable.outline.OutlineNodeModel;

/**
 * The tree of the components of a JSON schema: a node for each node of the schema diagram, under
 * the node of the diagram itself. A filter text shows only the components whose name holds it,
 * with their parents.
 */
public class ComponentTreeModel implements OutlineNodeModel {
  /**
   * The root when no diagram is loaded.
   */
  private static final Object EMPTY_ROOT = new Object() {
    @Override
    public String toString() {
      return "";
    }
  };

  /**
   * The listeners.
   */
  private final EventListenerList listeners = new EventListenerList();

  /**
   * The root node, {@link #EMPTY_ROOT} when no diagram is loaded.
   */
  private Object root = EMPTY_ROOT;

  /**
   * The filter text, lower case, <code>null</code> or empty for none.
   */
  private String filter;

  /**
   * The children shown of each node, computed when asked for.
   */
  private final Map<Object, List<ComponentElement>> shownChildren = new IdentityHashMap<>();

  /**
   * Creates the node of a diagram node, with the nodes of its children.
   *
   * @param node The diagram node.
   * @return A {@link ComponentParent} when the node has children, a {@link ComponentElement}
   * otherwise.
   */
  public static ComponentElement createNode(SchemaNode node) {
    List<SchemaNode> children = node.getChildren();
    return children != null && !children.isEmpty() ? new ComponentParent(node) : new ComponentElement(node);
  }

  /**
   * Builds the nodes of a diagram, instead of the ones shown.
   *
   * @param diagram The diagram, <code>null</code> for none.
   */
  public void loadDiagram(DiagramDataSource diagram) {
    root = diagram != null ? createNode(diagram) : EMPTY_ROOT;
    shownChildren.clear();
    fireStructureChanged();
  }

  /**
   * Finds the node of a diagram node.
   *
   * @param diagramNode The diagram node.
   * @return Its node (the very diagram node is looked for), <code>null</code> when it has none.
   */
  public ComponentElement findNode(SchemaNode diagramNode) {
    return root instanceof ComponentElement ? find((ComponentElement) root, diagramNode) : null;
  }

  /**
   * @param from A node.
   * @param diagramNode A diagram node.
   * @return The node of the diagram node in the tree of <code>from</code>, <code>null</code> when
   * it is not there.
   */
  private static ComponentElement find(ComponentElement from, SchemaNode diagramNode) {
    if (from.getDiagramNode() == diagramNode) {
      return from;
    }
    if (from instanceof ComponentParent) {
      for (ComponentElement child : ((ComponentParent) from).getChildren()) {
        ComponentElement found = find(child, diagramNode);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * @see ro.dalvetec.ui.treetable.outline.OutlineNodeModel#setFilterText(java.lang.String)
   */
  @Override
  public void setFilterText(String filterText) {
    String newFilter = filterText != null && !filterText.trim().isEmpty()
        ? filterText.trim().toLowerCase(Locale.ROOT) : null;
    if (newFilter == null ? filter != null : !newFilter.equals(filter)) {
      filter = newFilter;
      shownChildren.clear();
      fireStructureChanged();
    }
  }

  /**
   * @param node A node.
   * @return <code>true</code> when it or one of its descendants passes the filter.
   */
  private boolean passes(ComponentElement node) {
    Object name = node.getProperty(ComponentConstants.NAME_KEY);
    if (name != null && name.toString().toLowerCase(Locale.ROOT).contains(filter)) {
      return true;
    }
    return !children(node).isEmpty();
  }

  /**
   * @param parent A node.
   * @return Its children shown.
   */
  private List<ComponentElement> children(Object parent) {
    if (!(parent instanceof ComponentParent)) {
      return Collections.emptyList();
    }
    List<ComponentElement> shown = shownChildren.get(parent);
    if (shown == null) {
      List<ComponentElement> all = ((ComponentParent) parent).getChildren();
      if (filter == null) {
        shown = all;
      } else {
        shown = new ArrayList<>();
        for (ComponentElement child : all) {
          if (passes(child)) {
            shown.add(child);
          }
        }
      }
      shownChildren.put(parent, shown);
    }
    return shown;
  }

  /**
   * @see javax.swing.tree.TreeModel#getRoot()
   */
  @Override
  public Object getRoot() {
    return root;
  }

  /**
   * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
   */
  @Override
  public Object getChild(Object parent, int index) {
    List<ComponentElement> children = children(parent);
    return index >= 0 && index < children.size() ? children.get(index) : null;
  }

  /**
   * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
   */
  @Override
  public int getChildCount(Object parent) {
    return children(parent).size();
  }

  /**
   * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
   */
  @Override
  public boolean isLeaf(Object node) {
    return !(node instanceof ComponentParent);
  }

  /**
   * @see javax.swing.tree.TreeModel#valueForPathChanged(javax.swing.tree.TreePath, java.lang.Object)
   */
  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    // The components are not edited in the tree.
  }

  /**
   * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object, java.lang.Object)
   */
  @Override
  public int getIndexOfChild(Object parent, Object child) {
    if (parent == null || child == null) {
      return -1;
    }
    return children(parent).indexOf(child);
  }

  /**
   * @see javax.swing.tree.TreeModel#addTreeModelListener(javax.swing.event.TreeModelListener)
   */
  @Override
  public void addTreeModelListener(TreeModelListener l) {
    listeners.add(TreeModelListener.class, l);
  }

  /**
   * @see javax.swing.tree.TreeModel#removeTreeModelListener(javax.swing.event.TreeModelListener)
   */
  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(TreeModelListener.class, l);
  }

  /**
   * Tells the listeners the whole tree changed.
   */
  private void fireStructureChanged() {
    TreeModelEvent event = new TreeModelEvent(this, new Object[] {root});
    for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
      l.treeStructureChanged(event);
    }
  }
}

package ro.dalvetec.json.diagram.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import ro.dalvetec.json.diagram.JSONSchemaTreeModel;
import ro.dalvetec.json.diagram.SchemaChangeListener;
import ro.dalvetec.json.diagram.SchemaDiagramEditListener;

/**
 * The tree model of the JSON schema diagram: the schema nodes under a root node. The diagram
 * edits report their changes here; the model passes them on to the diagram (schema change
 * listeners) and to the views that follow the diagram's edits (such as the components view).
 */
public class JSONTreeModel implements JSONSchemaTreeModel {
  /** How many nodes the two levels below the root may hold for the root to expand automatically. */
  private static final int AUTO_EXPAND_LIMIT = 500;

  /**
   * The root node, may be <code>null</code>.
   */
  private SchemaNode root;

  /**
   * Listeners of the tree structure.
   */
  private final List<TreeModelListener> treeModelListeners = new CopyOnWriteArrayList<>();

  /**
   * The diagram's listeners of the schema changes.
   */
  private final List<SchemaChangeListener> schemaChangeListeners = new CopyOnWriteArrayList<>();

  /**
   * Listeners of the edits done in the diagram.
   */
  private final List<SchemaDiagramEditListener> editListeners = new CopyOnWriteArrayList<>();

  /**
   * @param root The root node, may be <code>null</code>.
   */
  public JSONTreeModel(SchemaNode root) {
    this.root = root;
  }

  /**
   * @return <code>true</code> if the schema is too large for its root to be expanded
   * automatically: more than {@value #AUTO_EXPAND_LIMIT} nodes in the two levels below the root.
   */
  public boolean isExpansionLimited() {
    int count = 0;
    if (root != null) {
      for (SchemaNode child : root.getChildren()) {
        List<SchemaNode> grandChildren = child.getChildren();
        count += 1 + (grandChildren != null ? grandChildren.size() : 0);
      }
    }
    return count > AUTO_EXPAND_LIMIT;
  }

  /**
   * Sets a new root and tells the tree listeners that the whole structure changed.
   *
   * @param root The new root, may be <code>null</code>.
   */
  public void setRootNode(SchemaNode root) {
    this.root = root;
    TreeModelEvent event = new TreeModelEvent(this, root != null ? new TreePath(root) : null);
    for (TreeModelListener l : treeModelListeners) {
      l.treeStructureChanged(event);
    }
  }

  /**
   * @param listener Listener of the schema changes.
   */
  public void addSchemaChangeListener(SchemaChangeListener listener) {
    schemaChangeListeners.add(listener);
  }

  /**
   * @param listener Listener of the edits done in the diagram.
   */
  public void addSchemaDiagramEditListener(SchemaDiagramEditListener listener) {
    editListeners.add(listener);
  }

  /**
   * @see ro.dalvetec.json.diagram.JSONSchemaTreeModel#getSystemId(ro.dalvetec.json.diagram.model.SchemaNode)
   */
  @Override
  public String getSystemId(SchemaNode node) {
    DiagramDataSource source = null;
    if (node instanceof DiagramDataSource) {
      source = (DiagramDataSource) node;
    } else if (node != null) {
      source = node.getRootNode();
    }
    return source != null ? source.getSystemId() : null;
  }

  @Override
  public Object getRoot() {
    return root;
  }

  @Override
  public Object getChild(Object parent, int index) {
    return ((SchemaNode) parent).getChildren().get(index);
  }

  @Override
  public int getChildCount(Object parent) {
    List<SchemaNode> children = ((SchemaNode) parent).getChildren();
    return children != null ? children.size() : 0;
  }

  @Override
  public boolean isLeaf(Object node) {
    return getChildCount(node) == 0;
  }

  /**
   * Renames the node at the end of the path.
   */
  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    SchemaNode node = (SchemaNode) path.getLastPathComponent();
    String name = String.valueOf(newValue);
    node.setName(name);
    onLabelChanged(node, name);
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    int index = -1;
    if (parent != null && child != null) {
      List<SchemaNode> children = ((SchemaNode) parent).getChildren();
      if (children != null) {
        index = children.indexOf(child);
      }
    }
    return index;
  }

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    treeModelListeners.add(l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    treeModelListeners.remove(l);
  }

  /**
   * A property of the node changed.
   */
  @Override
  public void onLabelChanged(SchemaNode schemaNode, String newLabel) {
    for (SchemaChangeListener l : schemaChangeListeners) {
      l.propertyChanged(schemaNode, newLabel);
    }
    for (SchemaDiagramEditListener l : editListeners) {
      l.onRename(schemaNode, newLabel);
    }
  }

  /**
   * A child of the node was removed.
   */
  @Override
  public void onRectanglesChanged(SchemaNode node, List<int[]> list) {
    for (SchemaChangeListener l : schemaChangeListeners) {
      l.childRemoved(node, list);
    }
    for (SchemaDiagramEditListener l : editListeners) {
      l.onSelect(node, list);
    }
  }

  /**
   * A child of the node was created or took a new value.
   */
  @Override
  public void onNodeMoved(SchemaNode movedNode, SchemaNode targetNode, List<int[]> list) {
    for (SchemaChangeListener l : schemaChangeListeners) {
      l.componentReplaced(movedNode, targetNode, list);
    }
    for (SchemaDiagramEditListener l : editListeners) {
      l.onCopy(movedNode, targetNode, list);
    }
  }

  /**
   * A node was inserted into the target.
   */
  @Override
  public void onNodesLinked(SchemaNode sourceNode, SchemaNode targetNode, List<int[]> points) {
    for (SchemaChangeListener l : schemaChangeListeners) {
      l.componentMoved(sourceNode, targetNode, points);
    }
    for (SchemaDiagramEditListener l : editListeners) {
      l.onMove(sourceNode, targetNode, points);
    }
  }
}

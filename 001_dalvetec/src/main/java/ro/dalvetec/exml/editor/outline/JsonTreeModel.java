package ro.dalvetec.exml.editor.outline;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The model set on an outline tree: it shows the model of the document it wraps (the nodes a filter
 * accepts, in the order of a comparator when it is given one), and lets the tree tell its own
 * listeners that a path changed without changing the wrapped model.
 */
public class JsonTreeModel implements TreeModel {

  /**
   * The wrapped model.
   */
  private final TreeModel wrapped;

  /**
   * The listeners of this model.
   */
  private final List<TreeModelListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * Accepts the nodes shown, <code>null</code> to show them all.
   */
  private Predicate<Object> nodeFilter;

  /**
   * Orders the children shown, <code>null</code> for the order of the wrapped model.
   */
  private Comparator<Object> comparator;

  /**
   * Constructor.
   *
   * @param wrapped The model of the document, <code>null</code> for an empty tree.
   */
  public JsonTreeModel(TreeModel wrapped) {
    this.wrapped = wrapped;
  }

  /**
   * Returns the model of the document.
   *
   * @return The wrapped model.
   */
  public TreeModel getWrappedModel() {
    return wrapped;
  }

  /**
   * Returns the model of the document, see {@link #getWrappedModel()}.
   *
   * @return The wrapped model.
   */
  public TreeModel getInnerModel() {
    return wrapped;
  }

  /**
   * Tells the listeners that the structure under a path changed.
   *
   * @param source The source of the event.
   * @param path The path from the root.
   */
  public void fireStructureChanged(Object source, Object[] path) {
    TreeModelEvent event = new TreeModelEvent(source, path);
    for (TreeModelListener l : listeners) {
      l.treeStructureChanged(event);
    }
  }

  /**
   * Tells the listeners that the node at the end of a path changed.
   *
   * @param source The source of the event.
   * @param path The path from the root.
   */
  public void firePathChanged(Object source, Object[] path) {
    TreeModelEvent event = new TreeModelEvent(source, path);
    for (TreeModelListener l : listeners) {
      l.treeNodesChanged(event);
    }
  }

  @Override
  public Object getRoot() {
    // No document model yet (an outline tree before its first document): an empty tree.
    return wrapped != null ? wrapped.getRoot() : null;
  }

  @Override
  public Object getChild(Object parent, int index) {
    if (nodeFilter == null && comparator == null) {
      return wrapped.getChild(parent, index);
    }
    List<Object> shown = shownChildren(parent);
    return index >= 0 && index < shown.size() ? shown.get(index) : null;
  }

  @Override
  public int getChildCount(Object parent) {
    if (nodeFilter == null && comparator == null) {
      return wrapped.getChildCount(parent);
    }
    return shownChildren(parent).size();
  }

  /**
   * @param parent A node.
   * @return The children of the node that the filter accepts, in the order of the comparator.
   */
  private List<Object> shownChildren(Object parent) {
    List<Object> shown = new ArrayList<>();
    int count = wrapped.getChildCount(parent);
    for (int i = 0; i < count; i++) {
      Object child = wrapped.getChild(parent, i);
      if (nodeFilter == null || nodeFilter.test(child)) {
        shown.add(child);
      }
    }
    if (comparator != null) {
      shown.sort(comparator);
    }
    return shown;
  }

  @Override
  public boolean isLeaf(Object node) {
    return nodeFilter == null ? wrapped.isLeaf(node) : getChildCount(node) == 0;
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    wrapped.valueForPathChanged(path, newValue);
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    if (nodeFilter == null && comparator == null) {
      return wrapped.getIndexOfChild(parent, child);
    }
    List<Object> shown = shownChildren(parent);
    for (int i = 0; i < shown.size(); i++) {
      if (shown.get(i) == child) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Shows only the nodes a filter accepts (and none under the ones it refuses). The changes of the
   * wrapped model then reach the listeners as changes of the structure under the changed node,
   * since its indexes are not the ones shown.
   *
   * @param nodeFilter The filter, <code>null</code> to show all the nodes.
   */
  public void setNodeFilter(Predicate<Object> nodeFilter) {
    this.nodeFilter = nodeFilter;
    Object root = getRoot();
    if (root != null) {
      fireStructureChanged(this, new Object[] {root});
    }
  }

  /**
   * Orders the children of each node (the structure changes of the wrapped model then reach the
   * listeners as they do with a filter).
   *
   * @param comparator The order, <code>null</code> for the order of the wrapped model.
   */
  public void setComparator(Comparator<Object> comparator) {
    this.comparator = comparator;
    Object root = getRoot();
    if (root != null) {
      fireStructureChanged(this, new Object[] {root});
    }
  }

  /**
   * Adds a listener to this model, that also hears the changes of the wrapped one.
   *
   * @see javax.swing.tree.TreeModel#addTreeModelListener(javax.swing.event.TreeModelListener)
   */
  @Override
  public void addTreeModelListener(TreeModelListener l) {
    if (listeners.isEmpty() && wrapped != null) {
      wrapped.addTreeModelListener(wrappedListener);
    }
    listeners.add(l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(l);
    if (listeners.isEmpty() && wrapped != null) {
      wrapped.removeTreeModelListener(wrappedListener);
    }
  }

  /**
   * Hands the changes of the wrapped model to the listeners of this model.
   */
  private final TreeModelListener wrappedListener = new TreeModelListener() {
    @Override
    public void treeNodesChanged(TreeModelEvent e) {
      for (TreeModelListener l : listeners) {
        if (nodeFilter == null && comparator == null) {
          l.treeNodesChanged(e);
        } else {
          l.treeStructureChanged(new TreeModelEvent(e.getSource(), e.getTreePath()));
        }
      }
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
      for (TreeModelListener l : listeners) {
        if (nodeFilter == null && comparator == null) {
          l.treeNodesInserted(e);
        } else {
          l.treeStructureChanged(new TreeModelEvent(e.getSource(), e.getTreePath()));
        }
      }
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
      for (TreeModelListener l : listeners) {
        if (nodeFilter == null && comparator == null) {
          l.treeNodesRemoved(e);
        } else {
          l.treeStructureChanged(new TreeModelEvent(e.getSource(), e.getTreePath()));
        }
      }
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
      for (TreeModelListener l : listeners) {
        l.treeStructureChanged(e);
      }
    }
  };
}

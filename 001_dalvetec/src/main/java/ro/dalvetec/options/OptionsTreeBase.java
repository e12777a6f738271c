package ro.dalvetec.options;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ro.dalvetec.find.filter.StringMatcher;
import ro.dalvetec.ui.tree.TreePathFilter;

/**
 * A view of the tree of option pages that shows only the pages accepted by a filter, and the
 * pages above them.
 */
public class OptionsTreeBase implements TreeModel {

  /** The tree of all the pages. */
  private final TreeModel model;

  /** Accepts the paths of the pages shown. */
  private final TreePathFilter pathFilter;

  /** The text filter, <code>null</code> for none. */
  private StringMatcher filter;

  /** The listeners. */
  private final EventListenerList listeners = new EventListenerList();

  /**
   * @param model The tree of all the pages.
   * @param pathFilter Accepts the paths of the pages shown while filtering.
   */
  public OptionsTreeBase(TreeModel model, TreePathFilter pathFilter) {
    this.model = model;
    this.pathFilter = pathFilter;
    model.addTreeModelListener(new TreeModelListener() {
      @Override
      public void treeNodesChanged(TreeModelEvent e) {
        fireStructureChanged();
      }

      @Override
      public void treeNodesInserted(TreeModelEvent e) {
        fireStructureChanged();
      }

      @Override
      public void treeNodesRemoved(TreeModelEvent e) {
        fireStructureChanged();
      }

      @Override
      public void treeStructureChanged(TreeModelEvent e) {
        fireStructureChanged();
      }
    });
  }

  /**
   * @param filter The text filter, <code>null</code> for none. The tree is rebuilt.
   */
  public void setFilter(StringMatcher filter) {
    this.filter = filter;
    fireStructureChanged();
  }

  /**
   * @return The text filter, <code>null</code> for none.
   */
  public StringMatcher getFilter() {
    return filter;
  }

  /**
   * @return <code>true</code> if some pages are hidden.
   */
  protected boolean isFiltered() {
    return filter != null;
  }

  /**
   * @param pane A page.
   * @return <code>true</code> if the text filter is set and the page matches it.
   */
  public boolean matchesFilter(OptionPane pane) {
    return filter != null && pane.containsExpression(filter);
  }

  /**
   * @param path The path of a node.
   * @return <code>true</code> if the node is accepted or has an accepted descendant.
   */
  private boolean isVisible(TreePath path) {
    if (!isFiltered() || pathFilter.accept(path, filter)) {
      return true;
    }
    Object node = path.getLastPathComponent();
    int count = model.getChildCount(node);
    for (int i = 0; i < count; i++) {
      if (isVisible(path.pathByAddingChild(model.getChild(node, i)))) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param parent A node.
   * @return Its children shown.
   */
  private List<Object> visibleChildren(Object parent) {
    List<Object> children = new ArrayList<>();
    int count = model.getChildCount(parent);
    TreePath parentPath = isFiltered() ? pathTo(parent) : null;
    for (int i = 0; i < count; i++) {
      Object child = model.getChild(parent, i);
      if (parentPath == null || isVisible(parentPath.pathByAddingChild(child))) {
        children.add(child);
      }
    }
    return children;
  }

  /**
   * @param node A node.
   * @return Its path from the root, just the node if it is not found.
   */
  private TreePath pathTo(Object node) {
    Object root = model.getRoot();
    TreePath found = find(new TreePath(root), node);
    return found != null ? found : new TreePath(node);
  }

  /**
   * @param path The path of a node.
   * @param node The node searched under it.
   * @return The path of the node, <code>null</code> if it is not under the path.
   */
  private TreePath find(TreePath path, Object node) {
    Object last = path.getLastPathComponent();
    if (last == node) {
      return path;
    }
    int count = model.getChildCount(last);
    for (int i = 0; i < count; i++) {
      TreePath found = find(path.pathByAddingChild(model.getChild(last, i)), node);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  @Override
  public Object getRoot() {
    return model.getRoot();
  }

  @Override
  public Object getChild(Object parent, int index) {
    List<Object> children = visibleChildren(parent);
    return index >= 0 && index < children.size() ? children.get(index) : null;
  }

  @Override
  public int getChildCount(Object parent) {
    return isFiltered() ? visibleChildren(parent).size() : model.getChildCount(parent);
  }

  @Override
  public boolean isLeaf(Object node) {
    return model.isLeaf(node);
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    model.valueForPathChanged(path, newValue);
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    return visibleChildren(parent).indexOf(child);
  }

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    listeners.add(TreeModelListener.class, l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(TreeModelListener.class, l);
  }

  /**
   * Tells the listeners that the whole tree may have changed.
   */
  protected void fireStructureChanged() {
    TreeModelEvent event = new TreeModelEvent(this, new TreePath(getRoot()));
    for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
      l.treeStructureChanged(event);
    }
  }
}

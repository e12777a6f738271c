package ro.dalvetec.exml.editor.outline;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The model set on an outline tree: it shows the model of the document it wraps, and lets the tree
 * tell its own listeners that a path changed without changing the wrapped model.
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
   * Constructor.
   *
   * @param wrapped The model of the document.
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
    return wrapped.getRoot();
  }

  @Override
  public Object getChild(Object parent, int index) {
    return wrapped.getChild(parent, index);
  }

  @Override
  public int getChildCount(Object parent) {
    return wrapped.getChildCount(parent);
  }

  @Override
  public boolean isLeaf(Object node) {
    return wrapped.isLeaf(node);
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    wrapped.valueForPathChanged(path, newValue);
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    return wrapped.getIndexOfChild(parent, child);
  }

  /**
   * Adds a listener to this model and to the wrapped one, so that it hears the changes of both.
   *
   * @see javax.swing.tree.TreeModel#addTreeModelListener(javax.swing.event.TreeModelListener)
   */
  @Override
  public void addTreeModelListener(TreeModelListener l) {
    listeners.add(l);
    wrapped.addTreeModelListener(l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(l);
    wrapped.removeTreeModelListener(l);
  }
}

package ro.dalvetec.exml.options.menu;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of the entries of a menu being edited: the root is the menu, the nodes that hold
 * entries are its submenus. Subclasses say which nodes hold entries and how entries are added to
 * and removed from them; the changes are told to the tree.
 */
public abstract class EditorModel implements TreeModel {

  /** The menu edited, <code>null</code> before one is set. */
  private Object root;

  /** The listeners of the tree. */
  private final List<TreeModelListener> listeners = new ArrayList<>();

  /**
   * @param node A node of the tree.
   * @return The entries it holds, empty for an entry that holds none.
   */
  protected abstract Object[] getEntries(Object node);

  /**
   * @param node A node of the tree.
   * @return <code>true</code> when entries can be added to it (a menu or submenu).
   */
  public abstract boolean holdsEntries(Object node);

  /**
   * Adds an entry to a node that holds entries.
   *
   * @param parent The node.
   * @param entry The entry.
   * @param index Its index among the entries of the node.
   */
  protected abstract void addEntry(Object parent, Object entry, int index);

  /**
   * Removes an entry from its node.
   *
   * @param parent The node.
   * @param entry The entry.
   */
  protected abstract void removeEntry(Object parent, Object entry);

  /**
   * Sets the menu edited.
   *
   * @param root The menu.
   */
  public void setRoot(Object root) {
    this.root = root;
    TreeModelEvent e = new TreeModelEvent(this, root == null ? (TreePath) null : new TreePath(root));
    for (TreeModelListener l : new ArrayList<>(listeners)) {
      l.treeStructureChanged(e);
    }
  }

  /**
   * Inserts an entry.
   *
   * @param parentPath The path of the node that gets it.
   * @param entry The entry.
   * @param index Its index among the entries of the node.
   */
  public void insert(TreePath parentPath, Object entry, int index) {
    addEntry(parentPath.getLastPathComponent(), entry, index);
    TreeModelEvent e = new TreeModelEvent(this, parentPath, new int[] {index}, new Object[] {entry});
    for (TreeModelListener l : new ArrayList<>(listeners)) {
      l.treeNodesInserted(e);
    }
  }

  /**
   * Removes an entry.
   *
   * @param path The path of the entry.
   */
  public void remove(TreePath path) {
    TreePath parentPath = path.getParentPath();
    Object entry = path.getLastPathComponent();
    int index = getIndexOfChild(parentPath.getLastPathComponent(), entry);
    removeEntry(parentPath.getLastPathComponent(), entry);
    TreeModelEvent e = new TreeModelEvent(this, parentPath, new int[] {index}, new Object[] {entry});
    for (TreeModelListener l : new ArrayList<>(listeners)) {
      l.treeNodesRemoved(e);
    }
  }

  /**
   * Tells the tree that an entry changed (its label, its icon).
   *
   * @param path The path of the entry.
   */
  public void changed(TreePath path) {
    TreePath parentPath = path.getParentPath();
    TreeModelEvent e = parentPath == null ? new TreeModelEvent(this, path)
        : new TreeModelEvent(this, parentPath,
            new int[] {getIndexOfChild(parentPath.getLastPathComponent(), path.getLastPathComponent())},
            new Object[] {path.getLastPathComponent()});
    for (TreeModelListener l : new ArrayList<>(listeners)) {
      l.treeNodesChanged(e);
    }
  }

  @Override
  public Object getRoot() {
    return root;
  }

  @Override
  public Object getChild(Object parent, int index) {
    return getEntries(parent)[index];
  }

  @Override
  public int getChildCount(Object parent) {
    return getEntries(parent).length;
  }

  @Override
  public boolean isLeaf(Object node) {
    return !holdsEntries(node);
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    Object[] entries = parent == null ? new Object[0] : getEntries(parent);
    for (int i = 0; i < entries.length; i++) {
      if (entries[i] == child) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The entries are edited through the tab, not in the tree's cells: nothing to do.
   *
   * @see javax.swing.tree.TreeModel#valueForPathChanged(javax.swing.tree.TreePath, java.lang.Object)
   */
  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    // The cells are not editable.
  }

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    listeners.add(l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(l);
  }
}

package ro.dalvetec.ui.treetable;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * The base of the tree table models: keeps the root and the listeners; the tree column is
 * editable (so that the tree gets the mouse events), the other ones are not.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {

  /** The root. */
  protected Object root;
  /** The listeners. */
  protected EventListenerList listenerList = new EventListenerList();

  /**
   * A model without root.
   */
  protected AbstractTreeTableModel() {
    this(null);
  }

  /**
   * @param root The root.
   */
  protected AbstractTreeTableModel(Object root) {
    this.root = root;
  }

  @Override
  public Object getRoot() {
    return root;
  }

  /**
   * @param root The new root; the listeners are told the structure changed.
   */
  public void setRoot(Object root) {
    this.root = root;
    fireTreeStructureChanged(this, new Object[] {root}, null, null);
  }

  @Override
  public boolean isLeaf(Object node) {
    return getChildCount(node) == 0;
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    // Nothing by default.
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    for (int i = 0; i < getChildCount(parent); i++) {
      if (getChild(parent, i).equals(child)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    listenerList.add(TreeModelListener.class, l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    listenerList.remove(TreeModelListener.class, l);
  }

  @Override
  public Class getColumnClass(int column) {
    return column == 0 ? TreeTableNodeType.class : Object.class;
  }

  @Override
  public boolean isCellEditable(Object node, int column) {
    Class<?> c = getColumnClass(column);
    return c == TreeTableNodeType.class || c == TreeColumnType.class;
  }

  @Override
  public void setValueAt(Object value, Object node, int column) {
    // Not editable by default.
  }

  /**
   * Tells the listeners nodes changed.
   *
   * @param source       The source.
   * @param path         The path of the parent.
   * @param childIndices The indexes of the children.
   * @param children     The children.
   */
  protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices,
      Object[] children) {
    fire(0, source, path, childIndices, children);
  }

  /**
   * Tells the listeners nodes were inserted.
   *
   * @param source       The source.
   * @param path         The path of the parent.
   * @param childIndices The indexes of the children.
   * @param children     The children.
   */
  protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices,
      Object[] children) {
    fire(1, source, path, childIndices, children);
  }

  /**
   * Tells the listeners nodes were removed.
   *
   * @param source       The source.
   * @param path         The path of the parent.
   * @param childIndices The indexes the children had.
   * @param children     The children.
   */
  protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices,
      Object[] children) {
    fire(2, source, path, childIndices, children);
  }

  /**
   * Tells the listeners the structure under a node changed.
   *
   * @param source       The source.
   * @param path         The path of the node.
   * @param childIndices The indexes of the children, may be null.
   * @param children     The children, may be null.
   */
  protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices,
      Object[] children) {
    fire(3, source, path, childIndices, children);
  }

  /**
   * Tells the listeners.
   *
   * @param kind         0 changed, 1 inserted, 2 removed, 3 structure changed.
   * @param source       The source.
   * @param path         The path.
   * @param childIndices The indexes.
   * @param children     The children.
   */
  private void fire(int kind, Object source, Object[] path, int[] childIndices,
      Object[] children) {
    Object[] listeners = listenerList.getListenerList();
    TreeModelEvent e = null;
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == TreeModelListener.class) {
        if (e == null) {
          e = new TreeModelEvent(source, path, childIndices, children);
        }
        TreeModelListener l = (TreeModelListener) listeners[i + 1];
        switch (kind) {
          case 0:
            l.treeNodesChanged(e);
            break;
          case 1:
            l.treeNodesInserted(e);
            break;
          case 2:
            l.treeNodesRemoved(e);
            break;
          default:
            l.treeStructureChanged(e);
            break;
        }
      }
    }
  }
}

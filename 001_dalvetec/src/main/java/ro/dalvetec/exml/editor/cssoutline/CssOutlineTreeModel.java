package ro.dalvetec.exml.editor.cssoutline;

import java.util.Collections;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of the CSS outline: under a root node, the rules of the outline model (sorted as the
 * model sorts them), each with the rules nested in it.
 */
public class CssOutlineTreeModel implements TreeModel {
  /**
   * The outline model.
   */
  private final CssOutlineModel outlineModel;
  /**
   * The root of the tree.
   */
  private final CssOutlineNode root = new CssOutlineNode("", 0, 0, 0, 0, null);
  /**
   * The listeners.
   */
  private final EventListenerList listeners = new EventListenerList();

  /**
   * Constructor.
   *
   * @param outlineModel The outline model, or <code>null</code> for an empty tree.
   */
  public CssOutlineTreeModel(CssOutlineModel outlineModel) {
    this.outlineModel = outlineModel;
  }

  /**
   * @return The outline model, or <code>null</code>.
   */
  public CssOutlineModel getOutlineModel() {
    return outlineModel;
  }

  /**
   * @param parent A node of the tree.
   * @return Its children.
   */
  private List<?> children(Object parent) {
    if (parent == root) {
      List<?> nodes = outlineModel != null ? outlineModel.getNodes(true) : null;
      return nodes != null ? nodes : Collections.emptyList();
    }
    return parent instanceof CssOutlineNode ? ((CssOutlineNode) parent).getChildren() : Collections.emptyList();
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
    return children(parent).get(index);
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
    return node != root && getChildCount(node) == 0;
  }

  /**
   * The outline is not edited in the tree.
   *
   * @see javax.swing.tree.TreeModel#valueForPathChanged(javax.swing.tree.TreePath, java.lang.Object)
   */
  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    // Read only.
  }

  /**
   * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object, java.lang.Object)
   */
  @Override
  public int getIndexOfChild(Object parent, Object child) {
    return parent == null || child == null ? -1 : children(parent).indexOf(child);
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
}

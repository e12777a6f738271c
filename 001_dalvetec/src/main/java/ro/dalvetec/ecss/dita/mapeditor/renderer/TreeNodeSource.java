package ro.dalvetec.ecss.dita.mapeditor.renderer;

import java.util.List;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree node source: the Swing tree model of the map tree, with the paths and children of its nodes.
 */
public interface TreeNodeSource extends TreeModel {
  /**
   * Gets the root.
   */
  Object getRoot();

  /**
   * Gets the children.
   */
  List getChildren(Object parent);

  /**
   * Gets the children.
   */
  List getChildren(Object parent, boolean filter);

  /**
   * Gets the parent node.
   */
  Object getParentNode(Object child);

  /**
   * Gets the path to root.
   */
  Object[] getPathToRoot(Object child);

  /**
   * @param node A node of the tree.
   * @return The path from the root to the node, the node included.
   */
  default Object[] getPath(Object node) {
    return getPathToRoot(node);
  }

  /**
   * Tells if leaf.
   */
  boolean isLeaf(Object node);

  /**
   * Gets the child count.
   */
  int getChildCount(Object parent);

  /**
   * Gets the child.
   */
  Object getChild(Object parent, int index);

  /**
   * Gets the index of child.
   */
  int getIndexOfChild(Object parent, Object child);

  /**
   * Add tree model listener.
   */
  void addTreeModelListener(TreeModelListener listener);

  /**
   * Remove tree model listener.
   */
  void removeTreeModelListener(TreeModelListener listener);

  /**
   * Value for path changed.
   */
  void valueForPathChanged(TreePath path, Object newValue);
}

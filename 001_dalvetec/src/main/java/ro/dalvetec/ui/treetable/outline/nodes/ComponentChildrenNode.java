package ro.dalvetec.ui.treetable.outline.nodes;

import java.util.Comparator;

import ro.dalvetec.ui.treetable.outline.TreeNodeBase;

/**
 * A node that has children of its own.
 */
public interface ComponentChildrenNode extends TreeNodeBase {

  /**
   * @param child A child to add.
   */
  void addChild(TreeNodeBase child);

  /**
   * @param index An index.
   * @return The child at the index.
   */
  TreeNodeBase getChild(int index);

  /**
   * @return The number of children.
   */
  int getChildCount();

  /**
   * @param child A child.
   * @return Its index, -1 if not a child.
   */
  int getIndexOf(Object child);

  /**
   * @param comparator Sorts the children.
   */
  void sortChildren(Comparator<TreeNodeBase> comparator);
}

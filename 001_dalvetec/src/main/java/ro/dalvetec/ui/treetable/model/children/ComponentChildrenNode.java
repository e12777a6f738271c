package ro.dalvetec.ui.treetable.model.children;

import java.util.Comparator;

import ro.dalvetec.ui.treetable.model.TreeNodeBase;

/**
 * A node that has children of its own (also seen as a
 * {@link ro.dalvetec.ui.treetable.common.nodes.ComponentChildrenNode}).
 */
public interface ComponentChildrenNode extends TreeNodeBase,
    ro.dalvetec.ui.treetable.common.nodes.ComponentChildrenNode {

  /**
   * @param child A child to add.
   */
  void addChild(TreeNodeBase child);

  @Override
  TreeNodeBase getChild(int index);

  @Override
  int getChildCount();

  @Override
  int indexOfChild(Object child);

  /**
   * @param comparator Sorts the children.
   */
  void sortChildren(Comparator<TreeNodeBase> comparator);
}

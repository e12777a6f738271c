package ro.dalvetec.ui.treetable.base;

/**
 * Gives the icons of the nodes of a components tree.
 */
public interface CellIconProvider extends ro.dalvetec.ui.treetable.common.CellIconProvider {

  /**
   * @param node   The node.
   * @param column The column.
   * @return The icon (a {@link javax.swing.Icon}), null for none.
   */
  Object getIcon(TreeNodeBase node, int column);

  /**
   * The icon {@link #getIcon} gives for a node of this kind, none for another node.
   *
   * @see ro.dalvetec.ui.treetable.common.CellIconProvider#getCellIcon(ro.dalvetec.ui.treetable.common.TreeNodeBase, int)
   */
  @Override
  default Object getCellIcon(ro.dalvetec.ui.treetable.common.TreeNodeBase node, int column) {
    return node instanceof TreeNodeBase ? getIcon((TreeNodeBase) node, column) : null;
  }
}

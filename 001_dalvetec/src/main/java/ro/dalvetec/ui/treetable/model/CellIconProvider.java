package ro.dalvetec.ui.treetable.model;

/**
 * Gives the icons of the nodes of a components tree.
 */
public interface CellIconProvider {

  /**
   * @param node   The node.
   * @param column The column.
   * @return The icon (a {@link javax.swing.Icon}), null for none.
   */
  Object getIcon(TreeNodeBase node, int column);
}

package ro.dalvetec.ui.treetable;

import javax.swing.tree.TreeModel;

/**
 * The model of a tree table: a tree model whose nodes have values in columns. The class of the
 * tree column is <code>TreeTableNodeType.class</code>.
 */
public interface TreeTableNodeType extends TreeModel {

  /**
   * @return The number of columns.
   */
  int getColumnCount();

  /**
   * @param column The column.
   * @return Its name.
   */
  String getColumnName(int column);

  /**
   * @param column The column.
   * @return The class of its values (<code>TreeTableNodeType.class</code> for the tree column).
   */
  Class getColumnClass(int column);

  /**
   * @param node   A node.
   * @param column A column.
   * @return The value of the node in the column.
   */
  Object getValueAt(Object node, int column);

  /**
   * @param node   A node.
   * @param column A column.
   * @return <code>true</code> if the value can be edited.
   */
  boolean isCellEditable(Object node, int column);

  /**
   * @param value  The new value.
   * @param node   A node.
   * @param column A column.
   */
  void setValueAt(Object value, Object node, int column);
}

package ro.dalvetec.svn.ui;

import ro.dalvetec.svn.trees.treetable.tools.SyncTreeTableModel;
import ro.dalvetec.svn.trees.wc.WorkingCopyModel;
import ro.dalvetec.ui.treetable.TreeTableNodeType;

/**
 * The model of the working copy view: the nodes of a working copy with the values of the columns
 * of {@link ro.dalvetec.svn.trees.treetable.tools.SyncColumns}, as a tree table shows them. The
 * values are read only.
 */
public class WorkingCopyTreeTableModel extends SyncTreeTableModel implements TreeTableNodeType {

  /**
   * @param model The nodes of the working copy.
   */
  public WorkingCopyTreeTableModel(WorkingCopyModel model) {
    super(model);
  }

  @Override
  public int getColumnCount() {
    return columnInfo.getColumnCount();
  }

  @Override
  public String getColumnName(int column) {
    return columnInfo.getColumnHeader(column);
  }

  @Override
  public Class getColumnClass(int column) {
    return columnInfo.getColumnClass(column);
  }

  /**
   * @return <code>true</code> for the tree column only: its editor hands the clicks to the tree,
   *     which expands and collapses the folders; the values are read only.
   */
  @Override
  public boolean isCellEditable(Object node, int column) {
    return getColumnClass(column) == TreeTableNodeType.class;
  }

  /**
   * The values are read only: nothing changes.
   *
   * @see ro.dalvetec.ui.treetable.TreeTableNodeType#setValueAt(java.lang.Object, java.lang.Object, int)
   */
  @Override
  public void setValueAt(Object value, Object node, int column) {
    // Read only.
  }
}

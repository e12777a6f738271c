package ro.dalvetec.svn.trees.treetable;

import java.util.Comparator;

import javax.swing.tree.DefaultTreeModel;

import ro.dalvetec.svn.trees.wc.WorkingCopyModel;

/**
 * The model of an SVN tree table: the nodes of a working copy model and the values of the
 * columns.
 */
public abstract class SVNTreeTableModel extends DefaultTreeModel {

  /**
   * The nodes.
   */
  private final WorkingCopyModel model;

  /**
   * The columns.
   */
  protected final TreeTableColumnInfo columnInfo;

  /**
   * Constructor.
   *
   * @param model The nodes.
   * @param columnInfo The columns.
   */
  protected SVNTreeTableModel(WorkingCopyModel model, TreeTableColumnInfo columnInfo) {
    super(model.getRoot(), true);
    this.model = model;
    this.columnInfo = columnInfo;
  }

  /**
   * @return The nodes.
   */
  public WorkingCopyModel getModel() {
    return model;
  }

  /**
   * @return The columns.
   */
  public TreeTableColumnInfo getColumnInfo() {
    return columnInfo;
  }

  /**
   * @param node A node.
   * @param column A column.
   * @return The value shown in the cell.
   */
  public abstract Object getValueAt(Object node, int column);

  /**
   * @param column A column.
   * @return How the rows are sorted on the column.
   */
  public abstract Comparator getColumnComparator(int column);
}

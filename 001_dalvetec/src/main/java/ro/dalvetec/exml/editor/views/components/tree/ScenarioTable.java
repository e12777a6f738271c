package ro.dalvetec.exml.editor.views.components.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTree;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import ro.dalvetec.ui.treetable.ApplicationTreeTable;
import ro.dalvetec.ui.treetable.TreeTableNodeType;
import ro.dalvetec.ui.treetable.TreeTableTree;

/**
 * A tree table of components whose last model columns can be shown by columns given from outside
 * (such as the check box columns of a {@link ro.dalvetec.exml.editor.views.components.StateColumnFactory});
 * the subclasses handle the clicks on the rows and tell which edited values are kept.
 */
public abstract class ScenarioTable extends ApplicationTreeTable {

  /**
   * Renders the nodes of the tree column, <code>null</code> for the default rendering.
   */
  private final TreeCellRenderer nodeRenderer;

  /**
   * Constructor.
   *
   * @param model The model, may be <code>null</code> (set later with {@link #setModel(TreeTableNodeType)}).
   * @param nodeRenderer Renders the nodes of the tree column, <code>null</code> for the default.
   */
  protected ScenarioTable(TreeTableNodeType model, TreeCellRenderer nodeRenderer) {
    this.nodeRenderer = nodeRenderer;
    if (model != null) {
      setModel(model);
    }
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        int column = columnAtPoint(e.getPoint());
        TreePath path = row >= 0 ? getPathForRow(row) : null;
        if (path != null && column >= 0) {
          handleMouseClick(path, convertColumnIndexToModel(column));
        }
      }
    });
  }

  /**
   * Called when a row is clicked.
   *
   * @param mouseClickedPath The tree path of the row clicked.
   * @param column The model column clicked.
   */
  protected abstract void handleMouseClick(Object mouseClickedPath, int column);

  /**
   * @param contentValue A value edited in a cell.
   * @return <code>true</code> if the value is given to the model.
   */
  protected abstract boolean acceptsValue(Object contentValue);

  @Override
  protected TreeTableTree createTree() {
    TreeTableTree tree = super.createTree();
    if (nodeRenderer != null) {
      tree.setCellRenderer(nodeRenderer);
    }
    return tree;
  }

  @Override
  public void setValueAt(Object aValue, int row, int column) {
    if (acceptsValue(aValue)) {
      super.setValueAt(aValue, row, column);
    }
  }

  /**
   * Shows the last model columns with the given columns, in their order, in place of the columns
   * made from the model.
   *
   * @param columns The columns (table columns).
   */
  public void addColumns(List columns) {
    TableColumnModel columnModel = getColumnModel();
    int first = getModel().getColumnCount() - columns.size();
    for (int i = 0; i < columns.size(); i++) {
      TableColumn column = (TableColumn) columns.get(i);
      int modelIndex = first + i;
      for (int v = columnModel.getColumnCount() - 1; v >= 0; v--) {
        if (columnModel.getColumn(v).getModelIndex() == modelIndex) {
          columnModel.removeColumn(columnModel.getColumn(v));
        }
      }
      column.setModelIndex(modelIndex);
      column.setHeaderValue(getModel().getColumnName(modelIndex));
      columnModel.addColumn(column);
    }
  }
}

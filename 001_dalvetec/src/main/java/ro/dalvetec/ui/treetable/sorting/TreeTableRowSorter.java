package ro.dalvetec.ui.treetable.sorting;

import java.util.ArrayList;
import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Sorts the rows of a table, the first keys being fixed ones (as the columns the rows are grouped
 * by).
 *
 * @param <M> The model.
 */
public class TreeTableRowSorter<M extends TableModel> extends TableRowSorter<M> {

  /** The model columns always sorted first, in order. */
  private List<Integer> fixedColumns = new ArrayList<>();
  /** The column sorted after the fixed ones, -1 if none. */
  private int sortedColumn = -1;
  /** <code>true</code> to sort that column descending. */
  private boolean descending;

  /**
   * @param model The model.
   */
  public TreeTableRowSorter(M model) {
    super(model);
  }

  /**
   * Sorts by a column, after the fixed columns.
   *
   * @param column     The model column.
   * @param descending <code>true</code> to sort descending.
   */
  public void sortByColumn(int column, boolean descending) {
    this.sortedColumn = column;
    this.descending = descending;
    applyKeys();
  }

  /**
   * @param columns The model columns always sorted first, in order.
   */
  public void setFixedColumns(List<Integer> columns) {
    this.fixedColumns = new ArrayList<>(columns);
    applyKeys();
  }

  /**
   * @return The model columns always sorted first.
   */
  public List<Integer> getFixedColumns() {
    return new ArrayList<>(fixedColumns);
  }

  /**
   * Puts the sort keys: the fixed columns ascending, then the sorted column.
   */
  private void applyKeys() {
    List<RowSorter.SortKey> keys = new ArrayList<>();
    int count = getModel() == null ? 0 : getModel().getColumnCount();
    for (Integer c : fixedColumns) {
      if (c != null && c >= 0 && c < count) {
        keys.add(new RowSorter.SortKey(c, SortOrder.ASCENDING));
      }
    }
    if (sortedColumn >= 0 && sortedColumn < count && !fixedColumns.contains(sortedColumn)) {
      keys.add(new RowSorter.SortKey(sortedColumn,
          descending ? SortOrder.DESCENDING : SortOrder.ASCENDING));
    }
    setSortKeys(keys);
  }
}

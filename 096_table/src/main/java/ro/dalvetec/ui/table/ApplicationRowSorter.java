/*
 * Exposes a table sorter to Swing as a RowSorter that never reorders or filters rows: index
 * conversion is identity and row counts come from the table's current model. Sort keys are read
 * from the TableSorterInterface on each call. Every change callback and sort request here is
 * empty, so the order reported follows only that table sorter.
 */
package ro.dalvetec.ui.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;

/**
 *  Default sorter for application table models. 
 *  In model case nothing needs to be sorted.
 */
public class ApplicationRowSorter extends RowSorter<TableModel>{
  
  /**
   * Table sorter.
   */
  private final TableSorterInterface tableSorter;
  
  /**
   * Table.
   */
  private final JTable table;
  
  /**
   * Constructor.
   * 
   * @param tableSorter Table sorter.
   * @param table Table.
   */
  public ApplicationRowSorter(TableSorterInterface tableSorter, JTable table) {
    this.tableSorter = tableSorter;
    this.table = table;
  }

  @Override
  public int convertRowIndexToModel(int index) {
    // Identity mapping: view row 5 is model row 5, since this sorter never moves rows.
    return index;
  }

  @Override
  public int convertRowIndexToView(int index) {
    return index;
  }

  @Override
  public TableModel getModel() {
    return table.getModel();
  }

  @Override
  public int getModelRowCount() {
    // Stays zero when the table has no model, so callers get a count rather than an exception.
    int count = 0;
    
    TableModel model = table.getModel();
    
    if (model != null) {
      count = model.getRowCount();
    }
    
    return count;
  }

  @Override
  public List<? extends SortKey> getSortKeys() {
    // A single sort key, for the column the table sorter is sorted by.
    List<SortKey> list = new ArrayList<>();
    
    // Getting info from table sorter.
    int sortedColumn = tableSorter.getSortedColumn();
    int sortingOrder = tableSorter.getSortingOrder();
    SortOrder order;
    // Any value other than the two constants, such as NO_ORDER (2), becomes UNSORTED.
    if (sortingOrder == TableSorterInterface.DESCENDING) {
      order = SortOrder.DESCENDING;
    }
    else if (sortingOrder == TableSorterInterface.ASCENDING) {
      order = SortOrder.ASCENDING;
    }
    else {
      order = SortOrder.UNSORTED;
    }
    
    // Added even when unsorted, so the list always holds exactly one key.
    list.add(new SortKey(sortedColumn, order));
    
    return list;
  }

  @Override
  public int getViewRowCount() {
    // Equal to the model count because no rows are filtered out.
    return getModelRowCount();
  }

  @Override
  public void modelStructureChanged() {
  }

  @Override
  public void rowsDeleted(int firstRow, int lastRow) {
  }

  @Override
  public void rowsInserted(int firstRow, int lastRow) {
  }

  @Override
  public void rowsUpdated(int firstRow, int lastRow) {
  }

  @Override
  public void rowsUpdated(int firstRow, int lastRow, int column) {
  }

  @Override
  public void setSortKeys(List<? extends SortKey> keys) {
  }

  @Override
  public void toggleSortOrder(int column) {
  }

  @Override
  public void allRowsChanged() {
  }
}

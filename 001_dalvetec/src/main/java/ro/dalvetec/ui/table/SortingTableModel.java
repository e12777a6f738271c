package ro.dalvetec.ui.table;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.NumberParserUtil;

/**
 * Implementation of TableModel that sorts data by columns.
 */
public class SortingTableModel extends DelegatingTableModel implements TableSorterInterface {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SortingTableModel.class.getName());
  
  /**
   * Array of indexes for sorting model.
   */
  private int[] sortedIndexes = new int[0];
  
  /**
   * Vector of (Integer) columns used in sorting.
   */
  private Vector<Integer> sortKeys = new Vector<Integer>();
  
  /**
   * Sorting order: 0 not sorted, 1 ascending, otherwise descending.
   */
  private int sortingOrder = 0;
  
  /**
   * Index of sorted column.
   */
  private int sortedColumn = -1;
  
  /**
   * Listeners for sorting events;
   */
  private List<SortListener> sortListeners = new ArrayList<SortListener>(1);
  
  /**
   * If true ignore case for string cells.
   */
  private boolean ignoreCase;

  /**
   * Sets the model.
   * @param model The model.
   */
  public SortingTableModel(TableModel model) {
    super();
    setModel(model);
  }

  /**
   * @see ro.dalvetec.ui.table.DelegatingTableModel#setModel(javax.swing.table.TableModel)
   */
  @Override
  protected void setModel(TableModel model) {
    super.setModel(model);
    // The index is rebuilt before listeners are notified. It is used only while its length equals
    // the model's row count.
    resetIndexes();    
    fireTableDataChanged();
  }

  /**
   * Helper method to perform comparison of two cell's values.
   * @param row1 First cell row    
   * @param row2 Second cell row
   * @param column The compared column
   * @return negative if the first value is smaller, 0 if equal, positive otherwise;
   * null values come first
   */
  private int compareCells(int row1, int row2, int column) {

    int result = -1;
    Object value1 = model.getValueAt(row1, column);
    Object value2 = model.getValueAt(row2, column);
    if ((value1 != null) && (value2 != null)) {
      if ((value1 instanceof String) && (value2 instanceof String)) {
        if (ignoreCase) {
          result = ((String)value1).compareToIgnoreCase((String)value2);
        } else {
          result = ((String)value1).compareTo((String)value2);          
        }
      } else if ((value1 instanceof Comparable) && (value2 instanceof Comparable)) {
        // Both values must be comparable with each other; compareTo may throw ClassCastException
        // for unrelated types.
        result = ((Comparable)value1).compareTo(value2);
      } else {
        // When either value is not Comparable, they are ordered by their toString text.
        result = value1.toString().compareTo(value2.toString());
      }
    } else if ((value1 == null) && (value2 == null)) {
      result = 0;
    } else if (value1 == null) {
      // Null sorts before any value when ascending. The negation in compareByKeys puts nulls last
      // when descending.
      result = -1;
    } else if (value2 == null) {
      result = 1;
    }
    
    return result;
  }

  /**
   * Returns true if type implements Comparable
   * @param type The type to check.
   * @return true if type implements Comparable
   */
  static boolean implementsComparable(Class type) {
		
    boolean result = false;
    Class current = type;
    while (current != null) {
      // Only the interfaces each class declares directly are checked; an interface that extends
      // Comparable is not followed.
      Class[] interfaces = current.getInterfaces();
      for (int i = 0; i < interfaces.length; i++) {
        if (interfaces[i] == Comparable.class) {
          result = true;
          // Clearing current also ends the outer loop.
          current = null;
          break;
        }
      }
      if (current != null) {
        current = current.getSuperclass();
      }
    }

    return result;
  }

  /**
   * Compares two rows by all keys.
   * @param row1 First cell row
   * @param row2 Second cell row
   * @return <code>int</code> the cell comparison result, negated unless the order is ascending;
   * 0 if the rows are equal by all keys
   */
  private int compareByKeys(int row1, int row2) {
    int size = sortKeys.size();
    for (int keyIndex = 0; keyIndex < size; keyIndex++) {
      int comparison = compareCells(row1, row2, sortKeys.elementAt(keyIndex).intValue());
      if (comparison != 0) {
        // Only order 1 is ascending; any other order reverses the comparison. Order 0 never
        // reaches this point because applySort sorts only when the order is non-zero.
        return (sortingOrder == 1 ? comparison : - comparison);
      }
    }
    return 0;
  }
  
  /**
   * Reset model to not sorted.
   */
  private synchronized void resetIndexes() {
    int rowCount = model.getRowCount();
    // This is the identity mapping: view row i shows model row i.
    sortedIndexes = new int[rowCount];
    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
      sortedIndexes[rowIndex] = rowIndex;
    }
  }
  
  /**
   * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
   */
  public void tableChanged(TableModelEvent event) {
    if (sortedColumn != -1) {
      // Re-sorts with the stored order, without cycling it. If a listener vetoes, the index is not
      // rebuilt. While its length differs from the model's row count, rows are read unsorted.
      applySort(sortedColumn, true, sortingOrder);
    } else {
      resetIndexes();
    }
    // Forwarded only after the index matches the new data.
    super.tableChanged(event);
  }

  /**
   * Orders <code>sortedIndexes</code> according to the sort keys and notifies all 
   * model listeners about data change, if the index is current.
   */
  private void sortRows() {
    if (isIndexCurrent()) {
      // The clone is the work buffer. mergeSort swaps the source and target roles at each level,
      // so both arrays must start with the same content.
      mergeSort(sortedIndexes.clone(), sortedIndexes, 0, sortedIndexes.length);
      fireTableDataChanged();
    }
  }

  /**
   * Performs merge sort by comparing rows by the sort keys. 
   * 
   * @param source source array of row indexes.
   * @param target target array of row indexes after sort.
   * @param startingIndex starting index.
   * @param length length in <code>source</code> to sort.
   */
  private void mergeSort(int[] source, int[] target, int startingIndex, int length) {
    int endingIndex = startingIndex + length;
    // A range of 0 or 1 rows is already sorted.
    if (endingIndex - startingIndex < 2) return;
    
    int middleIndex = (startingIndex + endingIndex) / 2;
    // The halves are sorted into source, with roles swapped, and then merged into target.
    mergeSort(target, source, startingIndex, middleIndex - startingIndex);
    mergeSort(target, source, middleIndex, endingIndex - middleIndex);
    
    for (int targetIndex = startingIndex, sourceIndex1 = startingIndex, sourceIndex2 = middleIndex;
         targetIndex < endingIndex;
         targetIndex++) {
      // The right element is taken only when the left half is used up or its head is strictly
      // greater. Equal rows therefore keep their prior order, which is model order after
      // resetIndexes. Example: equal-key model rows 3 and 7 stay as 3, 7.
      if ((sourceIndex2 < endingIndex) && ((sourceIndex1 >= middleIndex) 
          || (compareByKeys(source[sourceIndex1], source[sourceIndex2]) > 0))) {
        target[targetIndex] = source[sourceIndex2++];
      } else {
        target[targetIndex] = source[sourceIndex1++];
      }
    }
  }

  /**
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (isIndexCurrent()) {
      if (rowIndex < sortedIndexes.length) {
        return model.getValueAt(sortedIndexes[rowIndex], columnIndex);
      }
      logger.error("Row " + rowIndex + " greater than index length " + sortedIndexes.length);
      return null;
    }
    return model.getValueAt(rowIndex, columnIndex);
  }

  /**
   * @see ro.dalvetec.ui.table.TableSorterInterface#getOriginalRow(int)
   */
  public int getOriginalRow(int rowIndex) {
    if (isIndexCurrent()) {
      // This maps a view row to a model row. A stale index passes the row through unchanged.
      return sortedIndexes[rowIndex];
    }
    return rowIndex;
  }

  /**
   * @see ro.dalvetec.ui.table.TableSorterInterface#getRowForOriginalRow(int)
   */
  public int getRowForOriginalRow(int originalRow) {
    int resultRow = -1;
    // Linear search; returns -1 when the model row is not in the index.
    for (int i = 0; i < sortedIndexes.length; i++) {
      if (originalRow == sortedIndexes[i]) {
        resultRow = i;
        break;
      }
    }
    
    return resultRow;
  }

  /**
   * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
   */
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    if (isIndexCurrent()) {
      if (rowIndex < sortedIndexes.length) {
        model.setValueAt(value, sortedIndexes[rowIndex], columnIndex);
      } else {
        logger.error("Row " + rowIndex + " greater than index length " + sortedIndexes.length);
      }
    } else {
      model.setValueAt(value, rowIndex, columnIndex);
    }
  }
  
  /**
   * @see ro.dalvetec.ui.table.TableSorterInterface#sortByColumn(int)
   */
  public void sortByColumn(int columnIndex) {
    applySort(columnIndex,false, sortingOrder);
  }
  
  /**
   * @see ro.dalvetec.ui.table.TableSorterInterface#sortByColumn(int, int)
   */  
  public void sortByColumn(int column, int order) {
    applySort(column, true, order);
  }
  
  /**
   * Sort by a table column.
   * 
   * @param column index of column.
   * @param specifiedOrder true if the given order is used, false to cycle the order.
   * @param order the sorting order.
   */
  private void applySort(int column, boolean specifiedOrder, int order) {
    try {
      // A veto leaves the order, column and index unchanged, and only sortCancelled is sent.
      notifyBeforeSort(column);
    } catch (SortVetoException e) {
      notifySortCancelled(column);
      // Sorting cancelled.
      return;
    }
    
    boolean notify = false;
    synchronized (this) {
      sortingOrder = order;
      if (!specifiedOrder) {
        // Switch order if none specified.
        sortingOrder = (sortedColumn != column) ? 
            1 : ((sortingOrder + 1) % 3);
      }
      
      sortedColumn = column;
      // Resetting first makes order 0 show model order and gives the merge sort an identity start.
      resetIndexes();
      if (sortingOrder != 0) {
        // The sort always uses a single key, the chosen column.
        sortKeys.removeAllElements();
        sortKeys.add(NumberParserUtil.valueOfInteger(sortedColumn));
        sortRows();
        notify = true;
      }    
    }
    
    if (notify) {
      // Notify only if actually sorted a column.
      super.tableChanged(new TableModelEvent(this));
    }
    
    // Sent even when order 0 left the rows unsorted.
    notifyAfterSort(column);
  }
  
  /**
   * Notify listeners that sorting is about to take place 
   * for the specified column index.
   * @param column The column to sort.
   * @throws SortVetoException if a listener cancels the sorting.
   */
  private void notifyBeforeSort(int column) throws SortVetoException {
    for (int i = 0; i < sortListeners.size(); i++) {
      SortListener listener = sortListeners.get(i);
      // A veto thrown here stops the loop, so later listeners never receive beforeSort.
      listener.beforeSort(column);
    }
  }
  
  /**
   * Notify listeners after sorting for the specified column index.
   * @param column The sorted column.
   */
  private void notifyAfterSort(int column) {
    for (int i = 0; i < sortListeners.size(); i++) {
      SortListener listener = sortListeners.get(i);
      listener.afterSort(column);
    }
  }
  
  /**
   * Notify listeners that sorting was cancelled for the specified 
   * column index.
   * @param column The column to sort.
   */
  private void notifySortCancelled(int column) {
    for (int i = 0; i < sortListeners.size(); i++) {
      SortListener listener = sortListeners.get(i);
      listener.sortCancelled(column);
    }
  }
  
  /**
   * @see ro.dalvetec.ui.table.TableSorterInterface#getSortedColumn()
   */
  public int getSortedColumn() {
    return sortedColumn;
  }
  
  /**
   * @see ro.dalvetec.ui.table.TableSorterInterface#getSortingOrder()
   */  
  public int getSortingOrder() {
    return sortingOrder;
  }

  /**
   * Checks that <code>sortedIndexes</code> represent all data from wrapped model.
   * @return true if index is ready to use.
   */
  private boolean isIndexCurrent() {
    // A model change that keeps the row count the same is not detected here.
    boolean current = sortedIndexes.length == model.getRowCount();
    if (!current && logger.isDebugEnabled()) {
      logger.debug("Sorter not informed of change in model." +
        " IndexLength " + sortedIndexes.length + 
        " ModelLength " + model.getRowCount());
    }
    
    return current;
  }

  /**
   * @see ro.dalvetec.ui.table.DelegatingTableModel#isCellEditable(int, int)
   */
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (isIndexCurrent()) {
      return model.isCellEditable(sortedIndexes[rowIndex], columnIndex);
    }
    return model.isCellEditable(rowIndex, columnIndex);
  }
  
  /**
   * Add a SortListener object.
   * @param listener The listener to add.
   */
  public void addSortListener(SortListener listener) {
    // Duplicates are kept, so a listener added twice is notified twice. remove drops one
    // occurrence.
    sortListeners.add(listener);
  }
  
  /**
   * Remove a SortListener object.
   * @param listener The listener to remove.
   */
  public void removeSortListener(SortListener listener) {
    sortListeners.remove(listener);
  }
  
  /**
   * If param is true ignore case for string cells, otherwise 
   * perform case sensitive comparisons.
   * @param ignoreCase true to ignore case for string cells.
   */
  public void setIgnoreCase(boolean ignoreCase) {
    // Takes effect at the next sort. Current order is not recomputed.
    this.ignoreCase = ignoreCase;
  }
}

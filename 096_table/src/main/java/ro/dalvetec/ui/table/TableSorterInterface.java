package ro.dalvetec.ui.table;

/**
 * Interface for table sorters.
 */
public interface TableSorterInterface {

  /**
   * @return  Returns the index of the table model column currently
   * sorted by.
   */
  int getSortedColumn();

  /**
   * @return Return the sorting order.
   */
  int getSortingOrder();

  /**
   * Returns the original index of the given row.
   *
   * @param  row  The row of the 'sorted' row
   * @return      The original row index
   */
  int getOriginalRow(int row);

  /**
   * Return the "sorted" index of the given row.
   *
   * @param  row  The row of the original table
   * @return      The "sorted" row index
   */
  int getRowForOriginalRow(int row);

  /**
   * Sorts the table model on the given column index. Works on the
   * table model index.
   *
   * @param  index  Column to sort by
   */
  void sortByColumn (int index);

  /**
   * Sorts the table model on the given column index. Works on the
   * table model index, but calling the option will set the default sort order to the
   * given param instead of the default sort order.
   *
   * @param  index  Column to sort by
   * @param  sortOrder The sort order.
   */
  void sortByColumn (int index, int sortOrder);
  
  /**
   * No sort order.
   */
  static final int NO_ORDER = 2;

  /**
   * Descending sort order.
   */
  static final int DESCENDING = 0;

  /**
   *  Ascending sort order.
   */
  static final int ASCENDING = 1;

}

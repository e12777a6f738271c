package ro.dalvetec.ui.table;

/**
 * Told of the sorts of a {@link SortingTableModel}.
 */
public interface SortListener {

  /**
   * A column is about to be sorted.
   *
   * @param column The column.
   * @throws SortVetoException To cancel the sort.
   */
  void beforeSort(int column) throws SortVetoException;

  /**
   * A column was sorted.
   *
   * @param column The column.
   */
  void afterSort(int column);

  /**
   * The sort of a column was cancelled.
   *
   * @param column The column.
   */
  void sortCancelled(int column);
}

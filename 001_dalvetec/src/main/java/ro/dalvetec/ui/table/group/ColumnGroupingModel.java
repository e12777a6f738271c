package ro.dalvetec.ui.table.group;

/**
 * Groups the rows of a table by columns, and hides and shows its columns.
 */
public interface ColumnGroupingModel {

  /**
   * @param column A column of the model.
   * @return <code>true</code> if the rows are grouped by it.
   */
  boolean isGroupedBy(int column);

  /**
   * @param column A column of the model to group the rows by.
   */
  void groupBy(int column);

  /**
   * @param column A column of the model not to group the rows by any more.
   */
  void ungroup(int column);

  /**
   * @param column A column of the model to hide.
   */
  void hideColumn(int column);

  /**
   * @param column A column of the model to show.
   */
  void showColumn(int column);

  /**
   * @param column A column of the model.
   * @return <code>true</code> if hidden.
   */
  boolean isColumnHidden(int column);
}

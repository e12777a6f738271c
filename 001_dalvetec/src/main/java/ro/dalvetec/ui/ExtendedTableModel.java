package ro.dalvetec.ui;

import javax.swing.table.TableModel;

/**
 * A table model that tells more about its columns and rows: in which column the key search
 * looks, the type of a column and how view rows map to model rows.
 */
public interface ExtendedTableModel extends TableModel {

  /**
   * @param column The model column selected, -1 if none.
   * @return The model column to search in, -1 to search in the selected one.
   */
  default int getSearchableColumn(int column) {
    return -1;
  }

  /**
   * @param column The model column.
   * @return The type of the column, as the model defines it; 0 by default.
   */
  default int getColumnType(int column) {
    return 0;
  }

  /**
   * @param index A row of the view.
   * @return The row of the model; the same by default.
   */
  default int convertRowIndexToModel(int index) {
    return index;
  }
}

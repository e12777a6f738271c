package ro.dalvetec.svn.graph;

/**
 * The cell selected in a revision graph.
 */
public class GraphSelectionModel {

  /**
   * The selected row, -1 when none.
   */
  private int selectedRow = -1;

  /**
   * The selected column, -1 when none.
   */
  private int selectedColumn = -1;

  /**
   * @return The selected row, -1 when none.
   */
  public int getSelectedRow() {
    return selectedRow;
  }

  /**
   * @return The selected column, -1 when none.
   */
  public int getSelectedColumn() {
    return selectedColumn;
  }

  /**
   * Selects a cell.
   *
   * @param row The row, -1 for none.
   * @param column The column, -1 for none.
   */
  public void setSelection(int row, int column) {
    this.selectedRow = row;
    this.selectedColumn = column;
  }
}

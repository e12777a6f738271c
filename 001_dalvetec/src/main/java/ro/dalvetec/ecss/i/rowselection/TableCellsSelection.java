package ro.dalvetec.ecss.i.rowselection;

import java.util.List;

/**
 * The cells selected in a table and the rows and columns that bound them.
 */
public class TableCellsSelection {
  /** The selected cells. */
  private List<TableCellInfo> cells;

  /** The first selected row. */
  private int topRow;

  /** The first selected column. */
  private int leftColumn;

  /** The last selected row. */
  private int bottomRow;

  /** The last selected column. */
  private int rightColumn;

  /**
   * Constructor.
   *
   * @param cells The selected cells.
   * @param topRow The first selected row.
   * @param leftColumn The first selected column.
   * @param bottomRow The last selected row.
   * @param rightColumn The last selected column.
   */
  public TableCellsSelection(List<TableCellInfo> cells, int topRow, int leftColumn, int bottomRow,
      int rightColumn) {
    this.cells = cells;
    this.topRow = topRow;
    this.leftColumn = leftColumn;
    this.bottomRow = bottomRow;
    this.rightColumn = rightColumn;
  }
}

package ro.dalvetec.ecss.i.rowselection;

import java.util.List;

/**
 * The table cells selection.
 */
public class TableCellsSelection {
  /** The list. */
  private List<TableCellInfo> list;

  /** The value. */
  private int value;

  /** The value2. */
  private int value2;

  /** The value3. */
  private int value3;

  /** The value4. */
  private int value4;

  /**
   * Constructor.
   */
  public TableCellsSelection(List<TableCellInfo> list, int value, int value2, int value3, int value4) {
    this.list = list;
    this.value = value;
    this.value2 = value2;
    this.value3 = value3;
    this.value4 = value4;
  }
}

package ro.dalvetec.ecss.i.rowselection;

import javax.xml.namespace.QName;

/**
 * A selected cell of a table: its element name, the offsets of its content and the rows and
 * columns it spans.
 */
public class TableCellInfo {
  /** The name of the cell element. */
  private QName cellName;

  /** The first offset of the cell content. */
  private int contentStartOffset;

  /** The end offset of the cell content. */
  private int contentEndOffset;

  /** The first row the cell spans. */
  private int firstRow;

  /** The last row the cell spans. */
  private int lastRow;

  /** The first column the cell spans. */
  private int firstColumn;

  /** The last column the cell spans. */
  private int lastColumn;

  /**
   * Constructor.
   *
   * @param cellName The name of the cell element.
   * @param contentStartOffset The first offset of the cell content.
   * @param contentEndOffset The end offset of the cell content.
   * @param firstRow The first row the cell spans.
   * @param lastRow The last row the cell spans.
   * @param firstColumn The first column the cell spans.
   * @param lastColumn The last column the cell spans.
   */
  public TableCellInfo(QName cellName, int contentStartOffset, int contentEndOffset, int firstRow,
      int lastRow, int firstColumn, int lastColumn) {
    this.cellName = cellName;
    this.contentStartOffset = contentStartOffset;
    this.contentEndOffset = contentEndOffset;
    this.firstRow = firstRow;
    this.lastRow = lastRow;
    this.firstColumn = firstColumn;
    this.lastColumn = lastColumn;
  }
}

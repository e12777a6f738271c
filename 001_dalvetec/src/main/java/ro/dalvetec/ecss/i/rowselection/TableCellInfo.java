package ro.dalvetec.ecss.i.rowselection;

import javax.xml.namespace.QName;

/**
 * The table cell info.
 */
public class TableCellInfo {
  /** The q name. */
  private QName qName;

  /** The value. */
  private int value;

  /** The value2. */
  private int value2;

  /** The value3. */
  private int value3;

  /** The value4. */
  private int value4;

  /** The value5. */
  private int value5;

  /** The value6. */
  private int value6;

  /**
   * Constructor.
   */
  public TableCellInfo(QName qName, int value, int value2, int value3, int value4, int value5, int value6) {
    this.qName = qName;
    this.value = value;
    this.value2 = value2;
    this.value3 = value3;
    this.value4 = value4;
    this.value5 = value5;
    this.value6 = value6;
  }
}

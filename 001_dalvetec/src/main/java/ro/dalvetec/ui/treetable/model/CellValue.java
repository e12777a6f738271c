package ro.dalvetec.ui.treetable.model;

/**
 * What a cell of a components tree shows: a text, a tool tip and colors.
 */
public class CellValue extends ro.dalvetec.ui.treetable.common.CellValue {

  /**
   * @param value   The text.
   * @param tooltip The tool tip, may be null.
   */
  public CellValue(String value, String tooltip) {
    super(value, tooltip);
  }
}

package ro.dalvetec.ui.treetable.base;

/**
 * What a cell of a components tree shows: a text, a tool tip and a background (the background
 * of {@link ro.dalvetec.ui.treetable.common.CellValue}).
 */
public class CellValue extends ro.dalvetec.ui.treetable.common.CellValue {

  /**
   * @param value   The text.
   * @param tooltip The tool tip, may be null.
   */
  public CellValue(String value, String tooltip) {
    super(value, tooltip);
  }

  /**
   * @param color The background, may be null.
   */
  public void setBackgroundColor(Object color) {
    setBackground(color);
  }

  /**
   * @return The background, may be null.
   */
  public Object getBackgroundColor() {
    return getBackground();
  }
}

package ro.dalvetec.ui.treetable.base;

/**
 * What a cell of a components tree shows: a text, a tool tip and a background.
 */
public class CellValue {

  /** The text. */
  private final String value;
  /** The tool tip, may be null. */
  private final String tooltip;
  /** The background (a {@link java.awt.Color} or an RGB int[]), may be null. */
  private Object backgroundColor;

  /**
   * @param value   The text.
   * @param tooltip The tool tip, may be null.
   */
  public CellValue(String value, String tooltip) {
    this.value = value;
    this.tooltip = tooltip;
  }

  /**
   * @return The text.
   */
  public String getValue() {
    return value;
  }

  /**
   * @return The tool tip, may be null.
   */
  public String getTooltip() {
    return tooltip;
  }

  /**
   * @param color The background, may be null.
   */
  public void setBackgroundColor(Object color) {
    this.backgroundColor = color;
  }

  /**
   * @return The background, may be null.
   */
  public Object getBackgroundColor() {
    return backgroundColor;
  }
}

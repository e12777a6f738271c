package ro.dalvetec.ui.treetable.common;

/**
 * What a cell of a components tree shows: a text, a tool tip, the color of the text and of the
 * background.
 */
public class CellValue {

  /** The text. */
  private final String value;
  /** The tool tip, may be null. */
  private final String tooltip;
  /** The color of the text (a {@link java.awt.Color} or an RGB int[]), may be null. */
  private Object foreground;
  /** The color of the background, may be null. */
  private Object background;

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
   * @param foreground The color of the text, may be null.
   */
  public void setForeground(Object foreground) {
    this.foreground = foreground;
  }

  /**
   * @return The color of the text, may be null.
   */
  public Object getForeground() {
    return foreground;
  }

  /**
   * @param background The color of the background, may be null.
   */
  public void setBackground(Object background) {
    this.background = background;
  }

  /**
   * @return The color of the background, may be null.
   */
  public Object getBackground() {
    return background;
  }
}

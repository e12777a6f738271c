package ro.dalvetec.ui.treetable.outline;

import java.awt.Color;

/**
 * What a cell of a components outline shows: a text, a tool tip and a background.
 */
public class CellValue {

  /** The text. */
  private final String value;
  /** The tool tip, may be null. */
  private final String tooltip;
  /** The background, may be null. */
  private Color background;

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
   * @param background The background, may be null.
   */
  public void setBackground(Color background) {
    this.background = background;
  }

  /**
   * @return The background, may be null.
   */
  public Color getBackground() {
    return background;
  }
}

package ro.dalvetec.ecss.component.ui.support;

import java.awt.Color;

/**
 * The author tree cell renderer.
 */
public class AuthorTreeCellRenderer {
  /** The icon label. */
  public Object iconLabel;

  /** The text label. */
  public Object textLabel;

  /** The validation result. */
  public Object validationResult;

  /** The value. */
  private Object value;

  /** The color. */
  private Color color;

  /**
   * Constructor.
   */
  public AuthorTreeCellRenderer(Object value, Color color) {
    this.value = value;
    this.color = color;
  }

  /**
   * Constructor.
   */
  public AuthorTreeCellRenderer() {
  }

  /**
   * Gets the font.
   */
  public Object getFont() {
    return value;
  }
}

package ro.dalvetec.ecss.component.ui.support;

import java.awt.Color;

/**
 * The author tree cell renderer.
 */
public class AuthorTreeCellRenderer {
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
}

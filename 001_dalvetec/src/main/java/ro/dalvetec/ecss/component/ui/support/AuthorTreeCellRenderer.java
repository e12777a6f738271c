package ro.dalvetec.ecss.component.ui.support;

import java.awt.Color;
import ro.dalvetec.ecss.component.AuthorComponent2;

/**
 * The author tree cell renderer.
 */
public class AuthorTreeCellRenderer {
  /** The author component2. */
  private AuthorComponent2 authorComponent2;

  /** The color. */
  private Color color;

  /**
   * Constructor.
   */
  public AuthorTreeCellRenderer(AuthorComponent2 authorComponent2, Color color) {
    this.authorComponent2 = authorComponent2;
    this.color = color;
  }

  /**
   * Constructor.
   */
  public AuthorTreeCellRenderer() {
  }
}

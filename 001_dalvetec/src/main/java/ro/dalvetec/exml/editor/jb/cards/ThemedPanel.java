package ro.dalvetec.exml.editor.jb.cards;

import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel of the welcome cards, painted in a color of the card style or, without one, in the
 * panel color of the current theme.
 */
public class ThemedPanel extends JPanel {

  /**
   * The background color, <code>null</code> for the one of the theme.
   */
  private final Color background;

  /**
   * Constructor.
   *
   * @param layout The layout.
   * @param background The background color, <code>null</code> for the one of the theme.
   */
  public ThemedPanel(LayoutManager layout, Color background) {
    super(layout);
    this.background = background;
  }

  /**
   * @return The background color given to the panel, or the panel color of the current theme.
   */
  @Override
  public Color getBackground() {
    return background != null ? background : super.getBackground();
  }
}

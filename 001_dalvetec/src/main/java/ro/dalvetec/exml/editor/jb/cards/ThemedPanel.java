package ro.dalvetec.exml.editor.jb.cards;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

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

  /**
   * The outline of the panel, painted in its background color.
   *
   * @return The outline, <code>null</code> to paint the panel as a plain rectangle.
   */
  protected GeneralPath getOutlineShape() {
    return null;
  }

  /**
   * Fills the outline, when the panel has one, before the children are painted.
   */
  @Override
  protected void paintComponent(Graphics g) {
    GeneralPath outline = getOutlineShape();
    if (outline != null) {
      Graphics2D g2 = (Graphics2D) g.create();
      try {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(getBackground());
        g2.fill(outline);
      } finally {
        g2.dispose();
      }
    }
    super.paintComponent(g);
  }
}

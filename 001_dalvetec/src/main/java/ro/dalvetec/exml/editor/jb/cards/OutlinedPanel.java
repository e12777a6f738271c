package ro.dalvetec.exml.editor.jb.cards;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

/**
 * Panel painted as a shape filled with its background color; the subclasses give the shape.
 */
public abstract class OutlinedPanel extends ThemedPanel {

  /**
   * Constructor.
   *
   * @param layout The layout.
   * @param background The color of the shape, <code>null</code> for the one of the theme.
   */
  public OutlinedPanel(LayoutManager layout, Color background) {
    super(layout, background);
    // Only the shape is painted; the corners outside it show what lies behind the panel.
    setOpaque(false);
  }

  /**
   * @return The shape of the panel, in its own coordinates, for its current size.
   */
  protected abstract GeneralPath createOutline();

  /**
   * Fills the shape with the background color, then paints the children.
   */
  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g.create();
    try {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setColor(getBackground());
      g2.fill(createOutline());
    } finally {
      g2.dispose();
    }
    super.paintComponent(g);
  }
}

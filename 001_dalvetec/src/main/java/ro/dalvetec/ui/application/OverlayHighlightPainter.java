package ro.dalvetec.ui.application;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.UIManager;

/**
 * Paints a translucent highlight over a cell (as the drop target of a drag), stronger when the
 * component is active.
 */
public abstract class OverlayHighlightPainter {

  /**
   * @return <code>true</code> when the component painted is active.
   */
  protected abstract boolean isActive();

  /**
   * Paints the highlight.
   *
   * @param g The graphics.
   * @param x The x.
   * @param y The y.
   * @param width The width.
   * @param height The height.
   */
  public void paintHighlight(Graphics g, int x, int y, int width, int height) {
    Color base = UIManager.getColor("Tree.selectionBackground");
    if (base == null) {
      base = new Color(51, 153, 255);
    }
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setColor(new Color(base.getRed(), base.getGreen(), base.getBlue(), isActive() ? 90 : 45));
    g2.fillRect(x, y, width, height);
    g2.setColor(new Color(base.getRed(), base.getGreen(), base.getBlue(), isActive() ? 160 : 80));
    g2.drawRect(x, y, width - 1, height - 1);
    g2.dispose();
  }
}

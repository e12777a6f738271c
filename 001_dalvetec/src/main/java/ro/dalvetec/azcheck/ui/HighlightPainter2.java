package ro.dalvetec.azcheck.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Paints a wavy line under a misspelled word.
 */
public class HighlightPainter2 implements Highlighter.HighlightPainter {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(HighlightPainter2.class.getName());

  /** The color of the line. */
  private Color color = Color.RED;

  /**
   * @param color The color of the line.
   */
  public void setColor(Color color) {
    this.color = color;
  }

  @Override
  public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c) {
    try {
      Rectangle2D r0 = c.modelToView2D(p0);
      Rectangle2D r1 = c.modelToView2D(p1);
      if (r0 == null || r1 == null) {
        return;
      }
      g.setColor(color);
      int y = (int) (r0.getY() + r0.getHeight()) - 2;
      int x1 = (int) r0.getX();
      int x2 = r1.getY() == r0.getY() ? (int) r1.getX() : bounds.getBounds().x + bounds.getBounds().width;
      for (int x = x1; x < x2; x += 4) {
        g.drawLine(x, y, Math.min(x + 2, x2), y + 2);
        g.drawLine(Math.min(x + 2, x2), y + 2, Math.min(x + 4, x2), y);
      }
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
  }
}

/*
 * Paints a 10-pixel square of the inherited current color, shades its lower-right half when
 * selected and outlines it in a darker shade; draws nothing while the color is null.
 */
package ro.dalvetec.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Color swatch icon.
 */
public class ColorSwatchIcon extends ColoredIcon implements Icon {
  /**
   * Constructor.
   * @param isCut Indication of cut selection.
   */
  public ColorSwatchIcon(boolean isCut) {
    super(isCut);
  }

  /**
   * @see javax.swing.Icon#paintIcon(Component, Graphics, int, int)
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    if (currentColor != null) {
      g.setColor(currentColor);
      x++;
      y++;
      int SIZE = 10;
      g.fillRect(x, y, SIZE, SIZE);
      if (selected) {
        g.setColor(DISABLED_COLOR);
        // After the one-pixel shift, this triangle covers the square's lower-right half.
        g.fillPolygon(new int[]{x + SIZE + 1, x + SIZE + 1, x + 1},
            new int[]{y, y + SIZE, y + SIZE}, 3);
      }
      // Drawn last so the outline stays above both the fill and the triangle.
      g.setColor(currentColor.darker());
      g.drawRect(x, y, SIZE, SIZE);
    }
  }

  /**
   * @see ro.dalvetec.ui.ColoredIcon#paintAt(Object, int, int)
   */
  public void paintAt(Object g, int x, int y) {
    // g must be a Graphics, or the cast throws.
    paintIcon(null, (Graphics) g, x, y);
  }
}

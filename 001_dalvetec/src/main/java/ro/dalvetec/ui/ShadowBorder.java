package ro.dalvetec.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.EmptyBorder;

/**
 * A border drawing a soft shadow on the right and at the bottom.
 */
public class ShadowBorder extends EmptyBorder {

  /** The size of the shadow. */
  private final int size;

  /**
   * @param size The size of the shadow, in pixels.
   */
  public ShadowBorder(int size) {
    super(0, 0, size, size);
    this.size = size;
  }

  @Override
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    for (int i = 0; i < size; i++) {
      int alpha = 60 * (size - i) / Math.max(1, size);
      g.setColor(new Color(0, 0, 0, alpha));
      g.drawLine(x + width - size + i, y + size, x + width - size + i, y + height - size + i);
      g.drawLine(x + size, y + height - size + i, x + width - size + i, y + height - size + i);
    }
  }
}

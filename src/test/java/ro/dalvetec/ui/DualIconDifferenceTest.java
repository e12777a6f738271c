package ro.dalvetec.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.junit.Test;

/**
 * A {@link DualIconDifference} paints its second icon over the first, in its bottom right
 * corner, and has the size of the first.
 */
public class DualIconDifferenceTest {

  /**
   * A plain square icon.
   */
  private static class Square implements Icon {
    /** The size. */
    private final int size;
    /** The color. */
    private final Color color;

    /**
     * @param size  The size.
     * @param color The color.
     */
    Square(int size, Color color) {
      this.size = size;
      this.color = color;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      g.setColor(color);
      g.fillRect(x, y, size, size);
    }

    @Override
    public int getIconWidth() {
      return size;
    }

    @Override
    public int getIconHeight() {
      return size;
    }
  }

  /**
   * The decoration covers only the bottom right corner.
   */
  @Test
  public void decorationIsPaintedInTheCorner() {
    Icon icon = new DualIconDifference(new Square(16, Color.RED), new Square(8, Color.BLUE));
    assertEquals(16, icon.getIconWidth());
    BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
    Graphics g = img.getGraphics();
    icon.paintIcon(null, g, 0, 0);
    g.dispose();
    assertEquals(Color.RED.getRGB(), img.getRGB(2, 2));
    assertEquals(Color.RED.getRGB(), img.getRGB(12, 2));
    assertEquals(Color.BLUE.getRGB(), img.getRGB(12, 12));
  }
}

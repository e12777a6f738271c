package ro.dalvetec.print;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saving an area of a diagram as an image paints the component in the printing state.
 */
public class ComponentPrinterTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void savesTheAreaAsPng() throws Exception {
    JComponent diagram = new JComponent() {
      @Override
      protected void paintComponent(Graphics g) {
        g.setColor(Color.RED);
        g.fillRect(10, 10, 20, 20);
      }
    };
    diagram.setSize(100, 100);
    int[] prepared = new int[2];
    ComponentPrinter printer = new ComponentPrinter(diagram, null) {
      @Override
      public void beforePrint() {
        prepared[0]++;
      }

      @Override
      public void afterPrint() {
        prepared[1]++;
      }
    };
    File file = new File(tmp.getRoot(), "view.png");
    printer.saveAsImage(5, 5, 30, 30, file);
    BufferedImage image = ImageIO.read(file);
    assertEquals(30, image.getWidth());
    assertEquals(Color.WHITE.getRGB(), image.getRGB(1, 1));
    assertEquals(Color.RED.getRGB(), image.getRGB(10, 10));
    assertEquals(1, prepared[0]);
    assertEquals(1, prepared[1]);
  }
}

package ro.dalvetec.exml.view.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

import ro.dalvetec.exml.view.AwtGraphics;

/**
 * The markers drawn for the whitespace characters.
 */
public class WhitespaceRendererTest {

  /**
   * @param fontInfo The font info.
   * @return The number of pixels a newline marker drawn with it covers.
   */
  private static int newlineMarkerPixels(WhitespaceRenderer.FontInfo fontInfo) {
    BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_ARGB);
    java.awt.Graphics2D g = image.createGraphics();
    try {
      WhitespaceRenderer.drawNewlineMarker(fontInfo, new AwtGraphics(g), 10, 40, new Color(0, 0, 0), true);
    } finally {
      g.dispose();
    }
    int count = 0;
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        if ((image.getRGB(x, y) >>> 24) != 0) {
          count++;
        }
      }
    }
    return count;
  }

  /**
   * The newline markers of a line are all drawn with the same font info: each one has the size of
   * the first.
   */
  @Test
  public void newlineMarkersKeepTheirSize() {
    WhitespaceRenderer.FontInfo fontInfo = new WhitespaceRenderer.FontInfo(18, 14);
    int first = newlineMarkerPixels(fontInfo);
    assertTrue(first > 0);
    assertEquals(first, newlineMarkerPixels(fontInfo));
    assertEquals(first, newlineMarkerPixels(fontInfo));
  }
}

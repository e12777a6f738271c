package ro.dalvetec.ecss.images;

import static org.junit.Assert.assertEquals;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A raster image wider than the autoscale limit is shown scaled, with a band that tells its
 * original size.
 */
public class RasterImageLoaderTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Once the picture is loaded, the size the layout reads is the size of the loaded picture,
   * annotation band included.
   */
  @Test
  public void sizeOfAScaledImageHoldsTheAnnotationBand() throws Exception {
    File png = folder.newFile("wide.png");
    ImageIO.write(new BufferedImage(4000, 200, BufferedImage.TYPE_INT_RGB), "png", png);

    RasterImageLoader loader = new RasterImageLoader(new ImageCacheKey(png.toURI().toURL(), null));
    Image image = (Image) loader.getContent();
    ImageSize size = loader.getImageData();
    assertEquals(true, size.annotated);
    assertEquals(image.getHeight(null), size.height);
  }
}

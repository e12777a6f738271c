package ro.dalvetec.ecss.css.csstopdf.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The facade reads a raster image's size and gives none for vector images.
 */
public class ImageFacadeTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void rasterSizeAndNoneForVectorImages() throws Exception {
    File png = folder.newFile("a.png");
    ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
    Rectangle r = ImageFacade.getImageSizeForRasterImage(png.toURI().toURL());
    assertEquals(30, r.width);
    assertEquals(20, r.height);

    assertNull(ImageFacade.getImageSizeForRasterImage(folder.newFile("b.svg").toURI().toURL()));
  }
}

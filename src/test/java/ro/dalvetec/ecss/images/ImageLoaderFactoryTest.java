package ro.dalvetec.ecss.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The image gallery's cache: a thumbnail is not there until loaded, then it is, scaled to the
 * width its key asks for.
 */
public class ImageLoaderFactoryTest {
  /**
   * A 40x20 PNG loaded for a 10 pixels wide thumbnail is kept as a 10x5 image.
   */
  @Test
  public void keepsTheLoadedThumbnails() throws Exception {
    File png = File.createTempFile("thumb", ".png");
    png.deleteOnExit();
    ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
    ImageCacheKey key = new ImageCacheKey(png.toURI().toURL(), null);
    key.setDimensions(new ImposedDimensions(10, 10, -1, true, false));
    ImageLoaderFactory cache = new ImageLoaderFactory();

    assertNull(cache.getCachedImageLoader(key, true));
    cache.loadImage(key);
    ImageLoader2 loader = cache.getCachedImageLoader(key, true);
    assertTrue(loader.isLoaded());
    Image image = (Image) loader.getContent();
    assertEquals(10, image.getWidth(null));
    assertEquals(5, image.getHeight(null));
  }

  /**
   * An Illustrator file takes the width of the preview it embeds (40 pixels), and its height with
   * the "preview" strip below it.
   */
  @Test
  public void illustratorFileTakesTheSizeOfItsPreview() throws Exception {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
    File ai = File.createTempFile("drawing", ".ai");
    ai.deleteOnExit();
    Files.write(ai.toPath(), ("%PDF-1.5\n<x:xmpmeta><xmpGImg:image>" + Base64.getEncoder().encodeToString(png.toByteArray())
        + "</xmpGImg:image></x:xmpmeta>").getBytes(StandardCharsets.US_ASCII));
    ImageLoaderFactory cache = new ImageLoaderFactory();
    ImageCacheKey key = new ImageCacheKey(ai.toURI().toURL(), null);
    cache.loadImage(key);

    ImageSize size = cache.getCachedImageLoader(key, true).getImageData();
    assertEquals(40, size.width);
    assertEquals(20 + ro.dalvetec.ui.ImageUtil.ANNOTATION_HEIGHT, size.height);
  }
  /**
   * A binary EPS file whose name tells nothing of its format is known by its content and takes
   * the size of the TIFF preview it embeds (40 pixels wide), with the "preview" strip below it.
   */
  @Test
  public void epsFileKnownByItsContent() throws Exception {
    ByteArrayOutputStream tiff = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "tiff", tiff);
    byte[] preview = tiff.toByteArray();
    byte[] eps = new byte[30 + preview.length];
    eps[0] = (byte) 0xC5;
    eps[1] = (byte) 0xD0;
    eps[2] = (byte) 0xD3;
    eps[3] = (byte) 0xC6;
    for (int i = 0; i < 4; i++) {
      eps[20 + i] = (byte) (30 >>> (8 * i));
      eps[24 + i] = (byte) (preview.length >>> (8 * i));
    }
    System.arraycopy(preview, 0, eps, 30, preview.length);
    File file = File.createTempFile("drawing", ".img");
    file.deleteOnExit();
    Files.write(file.toPath(), eps);
    ImageLoaderFactory cache = new ImageLoaderFactory();
    ImageCacheKey key = new ImageCacheKey(file.toURI().toURL(), null);
    cache.loadImage(key);

    ImageSize size = cache.getCachedImageLoader(key, true).getImageData();
    assertEquals(40, size.width);
    assertEquals(20 + ro.dalvetec.ui.ImageUtil.ANNOTATION_HEIGHT, size.height);
  }
}

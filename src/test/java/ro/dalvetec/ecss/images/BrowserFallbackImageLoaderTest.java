package ro.dalvetec.ecss.images;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.workspace.api.util.ImageHolder;
import ro.dalvetec.exml.workspace.images.holders.BufferedImageHolder;
import ro.dalvetec.exml.workspace.images.holders.StreamImageHolder;

/**
 * The loader leaves a PNG shown at its own size to the browser as its bytes, and decodes it when
 * it must be scaled.
 */
public class BrowserFallbackImageLoaderTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void unscaledPngGoesToTheBrowserAndScaledOneIsDecoded() throws Exception {
    File png = folder.newFile("a.png");
    ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);

    ImageHolder holder = new BrowserFallbackImageLoader(
        new ImageCacheKey(png.toURI().toURL(), null)).decodeImage();
    assertTrue(holder instanceof StreamImageHolder);
    Field stream = StreamImageHolder.class.getDeclaredField("rewoundStream");
    stream.setAccessible(true);
    try (InputStream in = (InputStream) stream.get(holder)) {
      assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
    }

    ImageCacheKey scaled = new ImageCacheKey(png.toURI().toURL(), null);
    scaled.setDimensions(new ImposedDimensions(15, -1, -1));
    assertTrue(new BrowserFallbackImageLoader(scaled).decodeImage() instanceof BufferedImageHolder);
  }
}

package ro.dalvetec.ecss.images;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Optional;
import java.util.zip.GZIPInputStream;
import javax.imageio.ImageReader;
import ro.dalvetec.basic.io.RewindableInputStream;
import ro.dalvetec.basic.util.URLTimestampUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.Dimension;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageHandler;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageLayoutInformation;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageRenderingContext;
import ro.dalvetec.exml.workspace.api.images.handlers.XMLImageHandler;
import ro.dalvetec.exml.workspace.api.images.handlers.providers.EmbeddedImageContentProvider;
import ro.dalvetec.exml.workspace.api.images.handlers.providers.ImageContentProvider;
import ro.dalvetec.ui.ImageUtil;
import ro.dalvetec.util.MemoryReporter;

/**
 * The image io image loader.
 */
public class ImageIOImageLoader extends ImageLoader2 {
  /**
   * Constructor.
   */
  public ImageIOImageLoader(ImageCacheKey imageCacheKey) {
    super(imageCacheKey);
  }

  /**
   * Create reader.
   */
  public static ImageReader createReader(ByteArrayInputStream byteArrayInputStream) {
    return null;
  }

  /**
   * Load content.
   */
  public Object loadContent() throws IOException {
    return null;
  }

  /**
   * Load image data.
   */
  public ImageSize loadImageData() throws IOException {
    return null;
  }

  /**
   * Create rendering context.
   */
  public ImageRenderingContext createRenderingContext(Font font, Rectangle originalBounds) {
    return null;
  }

  /**
   * Gets the content bounds.
   */
  public Rectangle getContentBounds(Object object) {
    return null;
  }

  /**
   * Supports scaling.
   */
  public boolean supportsScaling() {
    return false;
  }
}

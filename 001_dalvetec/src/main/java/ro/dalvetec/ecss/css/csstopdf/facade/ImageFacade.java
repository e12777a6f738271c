package ro.dalvetec.ecss.css.csstopdf.facade;

import java.io.IOException;
import java.net.URL;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.images.ImageCacheKey;
import ro.dalvetec.ecss.images.ImageLoader;
import ro.dalvetec.ecss.images.RasterImageLoader;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * Delegates image loading related work.
 * 
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public final class ImageFacade {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ImageFacade.class.getName());

  /**
   * Constructor.
   */
  private ImageFacade() {
    // This is to be hidden.
    throw new UnsupportedOperationException(
    "Instantiation of this utility class is not allowed!");
  }

  /**
   * Computes the size of a raster image.
   * 
   * @param imageUrl The URL of the image.
   * @return The image bounds, or <code>null</code> for vector images and
   *         metafiles or when the size cannot be determined.
   */
  public static Rectangle getImageSizeForRasterImage(URL imageUrl) {

    Rectangle r = null;
    // Only the extension of the URL path decides, case-insensitively. A vector image whose path
    // lacks one of these extensions goes to the raster loader.
    if(!isVectorOrMetafile(imageUrl)) {

      ImageCacheKey imageCacheKey = new ImageCacheKey(imageUrl, null);
      ImageLoader imageLoader = new RasterImageLoader(imageCacheKey);

      try {
        // An unknown size yields null. Otherwise the rectangle sits at the origin: a 640x480 image
        // gives (0, 0, 640, 480).
        r = Optional.ofNullable(imageLoader.getImageData())
            .map(size -> new Rectangle(0, 0, size.width, size.height))
            .orElse(null);
      } catch (IOException e) {
        // Read errors are logged and the method returns null instead of throwing.
        logger.error("Cannot extract the image size for '"
            + imageUrl + "': " + e.getMessage());
      }
    }
    return r;
  }

  /**
   * Checks if the URL is an URL to a vector graphic file or a metafile.
   * 
   * @param url The URL to check.
   * 
   * @return <code>true</code> if the URL is for a vector graphics file or a metafile.
   */
  private static boolean isVectorOrMetafile(URL url) {
    String p = url.getPath().toLowerCase();
    return p.endsWith(".svg") || p.endsWith(".svgz") || p.endsWith(".emf") || p.endsWith(".wmf");
  }

}

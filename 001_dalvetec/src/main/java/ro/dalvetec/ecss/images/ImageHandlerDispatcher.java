package ro.dalvetec.ecss.images;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import ro.dalvetec.ecss.component.ui.support.ElementWrapper;
import ro.dalvetec.exml.workspace.api.images.ImageUtilities;
import ro.dalvetec.exml.workspace.api.images.handlers.BinaryImageHandler;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageHandler;
import ro.dalvetec.exml.workspace.api.images.handlers.XMLImageHandler;

/**
 * Picks the image handler that reads an image the ImageIO readers cannot: by the file extension
 * (the Adobe Illustrator handler for ".ai", the EPS one for ".eps") or, for EPS, by the content.
 * Images with no such handler are read by the raster loaders. One instance serves the whole program; it is also the workspace's image utilities.
 */
public class ImageHandlerDispatcher implements ImageUtilities {

  /**
   * The instance.
   */
  private static final ImageHandlerDispatcher instance = new ImageHandlerDispatcher();

  /**
   * The handlers, asked in this order.
   */
  private final List<ImageHandler> handlers = List.of(new AiImageHandler(), new EpsImageHandler());

  /**
   * Clears the caches of the image handlers.
   */
  public void clearCache() {
    for (ImageHandler handler : handlers) {
      handler.clearCache();
    }
  }

  /**
   * Gets the handler for a file extension.
   *
   * @param extension The lower-case file extension, without the dot.
   * @return the first handler that reads that file type, <code>null</code> when none does.
   */
  public ImageHandler getImageHandlerFor(String extension) {
    if (extension != null) {
      for (ImageHandler handler : handlers) {
        if (handler.canHandleFileType(extension)) {
          return handler;
        }
      }
    }
    return null;
  }

  /**
   * Gets the handler that draws an element as an image (such as an embedded MathML equation).
   * The program registers no such handler, so every element is laid out from its own content.
   *
   * @param elementWrapper The element.
   * @return <code>null</code>: no element is drawn as an image.
   */
  public XMLImageHandler getImageHandlerForElement(ElementWrapper elementWrapper) {
    return null;
  }

  /**
   * Gets the instance.
   *
   * @return the dispatcher.
   */
  public static ImageHandlerDispatcher getInstance() {
    return instance;
  }

  /**
   * Gets a handler recognised from the image content, for images whose extension names no
   * handler: the first handler that reads the format from the content (the EPS handler, by its
   * header). The caller rewinds the stream afterwards.
   *
   * @param url The image URL.
   * @param inputStream The image content, <code>null</code> when not read.
   * @return The handler, <code>null</code> when none recognises the content.
   */
  public ImageHandler getSpecialImageHandler(URL url, InputStream inputStream) {
    if (inputStream != null) {
      for (ImageHandler handler : handlers) {
        if (handler instanceof BinaryImageHandler && ((BinaryImageHandler) handler).canHandle(inputStream)) {
          return handler;
        }
      }
    }
    return null;
  }

  /**
   * Clears the cache of the loaded images (and the handlers' caches), so images are read again.
   */
  @Override
  public void clearImageCache() {
    ImageCache2.getInstance().clear();
  }
}

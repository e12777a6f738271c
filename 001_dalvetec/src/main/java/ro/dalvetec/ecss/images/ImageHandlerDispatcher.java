package ro.dalvetec.ecss.images;

import java.io.InputStream;
import java.net.URL;
import ro.dalvetec.ecss.component.ui.support.ElementWrapper;
import ro.dalvetec.exml.workspace.api.images.ImageUtilities;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageHandler;
import ro.dalvetec.exml.workspace.api.images.handlers.XMLImageHandler;

/**
 * The image handler dispatcher.
 */
public class ImageHandlerDispatcher implements ImageUtilities {
  /**
   * Clear cache.
   */
  public void clearCache() {
  }

  /**
   * Gets the image handler for.
   */
  public ImageHandler getImageHandlerFor(String text) {
    return null;
  }

  /**
   * Gets the image handler for element.
   */
  public XMLImageHandler getImageHandlerForElement(ElementWrapper elementWrapper) {
    return null;
  }

  /**
   * Gets the instance.
   */
  public static ImageHandlerDispatcher getInstance() {
    return null;
  }

  /**
   * Gets the special image handler.
   */
  public ImageHandler getSpecialImageHandler(URL uRL, InputStream inputStream) {
    return null;
  }

  /**
   * Clear image cache.
   */
  public void clearImageCache() {
  }
}

package ro.dalvetec.exml.workspace.api.images.handlers;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import ro.dalvetec.exml.workspace.api.images.handlers.providers.ImageContentProvider;

/**
 * The binary image handler.
 */
public class BinaryImageHandler {
  /**
   * Get image.
   * @param contentProvider The content provider.
   * @param renderingContext The rendering context.
   * @return The image.
   */
  public Image getImage(ImageContentProvider contentProvider, ImageRenderingContext renderingContext) throws IOException {
    // W6 TODO
    return null;
  }

  /**
   * Can handle file type.
   * @param fileType The file type.
   * @return The can handle file type.
   */
  public boolean canHandleFileType(String fileType) {
    // W6 TODO
    return false;
  }

  /**
   * Get image layout information.
   * @param contentProvider The content provider.
   * @param renderingContext The rendering context.
   * @return The image layout information.
   */
  public ImageLayoutInformation getImageLayoutInformation(ImageContentProvider contentProvider, ImageRenderingContext renderingContext) throws IOException {
    // W6 TODO
    return null;
  }

  /**
   * Clear cache.
   */
  public void clearCache() {
    // W6 TODO
  }

  /**
   * Can handle.
   * @param contentAsInput The content as input.
   * @return The can handle.
   */
  public boolean canHandle(InputStream contentAsInput) {
    // W6 TODO
    return false;
  }
}

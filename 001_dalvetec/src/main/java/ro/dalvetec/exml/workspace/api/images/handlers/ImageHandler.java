package ro.dalvetec.exml.workspace.api.images.handlers;

import java.awt.Image;
import java.io.IOException;
import ro.dalvetec.exml.workspace.api.images.handlers.providers.ImageContentProvider;

/**
 * The image handler.
 */
public class ImageHandler {
  /**
   * Get image.
   * @param contentProvider The content provider.
   * @param context The context.
   * @return The image.
   */
  public Image getImage(ImageContentProvider contentProvider, ImageRenderingContext context) throws IOException {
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
   * @param context The context.
   * @return The image layout information.
   */
  public ImageLayoutInformation getImageLayoutInformation(ImageContentProvider contentProvider, ImageRenderingContext context) throws IOException {
    // W6 TODO
    return null;
  }

  /**
   * Clear cache.
   */
  public void clearCache() {
    // W6 TODO
  }
}

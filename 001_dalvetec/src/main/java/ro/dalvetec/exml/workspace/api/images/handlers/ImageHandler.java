package ro.dalvetec.exml.workspace.api.images.handlers;

import java.awt.Image;
import java.io.IOException;
import ro.dalvetec.exml.workspace.api.images.handlers.providers.ImageContentProvider;

/**
 * The image handler.
 */
public abstract class ImageHandler {
  /**
   * Get image.
   * @param contentProvider The content provider.
   * @param context The context.
   * @return The image.
   */
  public abstract Image getImage(ImageContentProvider contentProvider, ImageRenderingContext context) throws IOException;

  /**
   * Can handle file type.
   * @param fileType The file type.
   * @return The can handle file type.
   */
  public abstract boolean canHandleFileType(String fileType);

  /**
   * Get image layout information.
   * @param contentProvider The content provider.
   * @param context The context.
   * @return The image layout information.
   */
  public abstract ImageLayoutInformation getImageLayoutInformation(ImageContentProvider contentProvider, ImageRenderingContext context) throws IOException;

  /**
   * Clear cache.
   */
  public abstract void clearCache();
}

package ro.dalvetec.exml.workspace.api.images.handlers;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import ro.dalvetec.exml.workspace.api.images.handlers.providers.ImageContentProvider;

/**
 * The binary image handler.
 */
public abstract class BinaryImageHandler {
  /**
   * Get image.
   * @param contentProvider The content provider.
   * @param renderingContext The rendering context.
   * @return The image.
   */
  public abstract Image getImage(ImageContentProvider contentProvider, ImageRenderingContext renderingContext) throws IOException;

  /**
   * Can handle file type.
   * @param fileType The file type.
   * @return The can handle file type.
   */
  public abstract boolean canHandleFileType(String fileType);

  /**
   * Get image layout information.
   * @param contentProvider The content provider.
   * @param renderingContext The rendering context.
   * @return The image layout information.
   */
  public abstract ImageLayoutInformation getImageLayoutInformation(ImageContentProvider contentProvider, ImageRenderingContext renderingContext) throws IOException;

  /**
   * Clear cache.
   */
  public abstract void clearCache();

  /**
   * Can handle.
   * @param contentAsInput The content as input.
   * @return The can handle.
   */
  public abstract boolean canHandle(InputStream contentAsInput);
}

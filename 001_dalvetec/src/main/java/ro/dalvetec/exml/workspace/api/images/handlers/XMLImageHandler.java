package ro.dalvetec.exml.workspace.api.images.handlers;

import ro.dalvetec.exml.workspace.api.images.handlers.providers.EmbeddedImageContentProvider;

import java.net.URL;

/**
 * The xmlimage handler.
 */
public interface XMLImageHandler {
  /**
   * Edit image.
   * @param url The url.
   * @return The edit image.
   */
  boolean editImage(URL url) throws CannotEditException;

  /**
   * Get image layout information.
   * @param embeddedImageContentProvider The embedded image content provider.
   * @param imageRenderingContext The image rendering context.
   * @return The image layout information.
   */
  ImageLayoutInformation getImageLayoutInformation(EmbeddedImageContentProvider embeddedImageContentProvider, ImageRenderingContext imageRenderingContext);

  /**
   * Get image.
   * @param embeddedImageContentProvider The embedded image content provider.
   * @param imageRenderingContext The image rendering context.
   * @return The image.
   */
  java.awt.Image getImage(EmbeddedImageContentProvider embeddedImageContentProvider, ImageRenderingContext imageRenderingContext);

  /**
   * Tells whether the handler draws vector images. XML images, such as SVG or MathML, are drawn
   * from their markup at any scale, so a handler does unless it says otherwise.
   *
   * @return <code>true</code> if the handler can draw vector images.
   */
  default boolean canHandleVectorialImages() {
    return true;
  }
}

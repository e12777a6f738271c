package ro.dalvetec.exml.workspace.api.images.handlers;

/**
 * The size an image takes in the layout of the Author page, as its handler reads it.
 */
public class ImageLayoutInformation {
  /** The width of the image, in pixels. */
  public int width;

  /** The height of the image, in pixels. */
  public int height;

  /**
   * Constructor.
   *
   * @param x The left of the image's bounds, in its own coordinates (the handlers give 0).
   * @param y The top of the image's bounds, in its own coordinates (the handlers give 0).
   * @param width The width of the image, in pixels.
   * @param height The height of the image, in pixels.
   */
  public ImageLayoutInformation(int x, int y, int width, int height) {
    this.width = width;
    this.height = height;
  }

  /**
   * @return The distance from the top of the image to its base line: -1, the images of these
   *         handlers have no base line of their own and sit on that of the text.
   */
  public int getAscend() {
    return -1;
  }
}

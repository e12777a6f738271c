package ro.dalvetec.ecss.images;

/**
 * The image handler dispatcher.
 */
public class ImageHandlerDispatcher {
  /**
   * Gets the instance.
   */
  public static ImageHandlerDispatcher getInstance() {
    return null;
  }
}

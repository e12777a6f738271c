package ro.dalvetec.ecss.imagemap;

/**
 * The image map exception.
 */
public class ImageMapException extends Exception {
  /**
   * Constructor.
   */
  public ImageMapException(String text) {
    super(text);
  }
}

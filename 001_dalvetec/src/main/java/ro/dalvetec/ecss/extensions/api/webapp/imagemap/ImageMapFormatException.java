package ro.dalvetec.ecss.extensions.api.webapp.imagemap;


/**
 * The image map format exception.
 */
public class ImageMapFormatException extends Exception {
  /**
   * Constructor.
   */
  public ImageMapFormatException(String text) {
    super(text);
  }

  /**
   * Constructor.
   */
  public ImageMapFormatException(String text, Exception cause) {
    super(text, cause);
  }
}

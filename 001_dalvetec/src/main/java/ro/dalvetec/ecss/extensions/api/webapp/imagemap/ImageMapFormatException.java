package ro.dalvetec.ecss.extensions.api.webapp.imagemap;

import javax.swing.text.BadLocationException;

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
  public ImageMapFormatException(String text, BadLocationException badLocationException) {
    super(text, badLocationException);
  }
}

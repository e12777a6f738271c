package ro.dalvetec.ecss.images;

import java.io.IOException;

/**
 * Exception thrown when an image is of not supported format. 
 */
public class UnsupportedImageFormatException extends IOException {
  
  /**
   * Constructor.
   */
  public UnsupportedImageFormatException() {
    // Fixed message. Being an IOException, it passes through methods that declare only
    // IOException.
    super("Unsupported image format.");
  }
}

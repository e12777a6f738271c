package ro.dalvetec.exml.workspace.api.util;

import java.io.IOException;
import java.net.URL;

/**
 * The image inverter.
 */
public interface ImageInverter {
  /**
   * Should invert image.
   * @param image The image.
   * @return The should invert image.
   */
  boolean shouldInvertImage(Object image) throws IOException;

  /**
   * Load image.
   * @param imageUrl The image url.
   * @return The load image.
   */
  Object loadImage(URL imageUrl) throws IOException;

  /**
   * Invert image.
   * @param image The image.
   * @return The invert image.
   */
  Object invertImage(Object image) throws IOException;
}

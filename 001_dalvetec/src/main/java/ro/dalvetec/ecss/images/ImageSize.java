package ro.dalvetec.ecss.images;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The size of a loaded image: its width and height, its ascent and whether it carries an
 * annotation strip.
 */
public class ImageSize {
  /** The time to wait for a remote image, in milliseconds. */
  private static final int REMOTE_TIMEOUT = 30000;

  /** <code>true</code> if the image carries an annotation strip. */
  public boolean annotated;

  /** The height, in pixels. */
  public int height;

  /** <code>true</code> if the height includes the annotation strip. */
  public boolean padded;

  /** The width, in pixels. */
  public int width;

  /** The distance from the top to the base line, or -1 if the image has none. */
  public int ascent = -1;

  /**
   * Constructor.
   *
   * @param width The width, in pixels.
   * @param height The height, in pixels.
   * @param annotated <code>true</code> if the image carries an annotation strip, counted in the
   * height.
   */
  public ImageSize(int width, int height, boolean annotated) {
    this.width = width;
    this.height = height;
    this.annotated = annotated;
    this.padded = annotated;
  }

  /**
   * Constructor.
   *
   * @param width The width, in pixels.
   * @param height The height, in pixels.
   * @param annotated <code>true</code> if the image carries an annotation strip, counted in the
   * height.
   * @param ascent The distance from the top to the base line.
   */
  public ImageSize(int width, int height, boolean annotated, int ascent) {
    this(width, height, annotated);
    this.ascent = ascent;
  }

  /**
   * Called after an image was read; the streams are closed by the readers, so nothing is kept.
   */
  public static void cleanup() {
    // Nothing is cached between reads.
  }

  /**
   * @param url The location of the image.
   * @param remote <code>true</code> for a remote location, read with time limits.
   * @return The stream of the image.
   * @throws IOException When the image cannot be reached.
   */
  public static InputStream openStream(URL url, boolean remote) throws IOException {
    URLConnection connection = url.openConnection();
    if (remote) {
      connection.setConnectTimeout(REMOTE_TIMEOUT);
      connection.setReadTimeout(REMOTE_TIMEOUT);
    }
    return connection.getInputStream();
  }
}

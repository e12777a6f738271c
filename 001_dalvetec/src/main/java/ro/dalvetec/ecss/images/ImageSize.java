package ro.dalvetec.ecss.images;

import java.io.InputStream;
import java.net.URL;

/**
 * The image size.
 */
public class ImageSize {
  /** The annotated. */
  public Object annotated;

  /** The height. */
  public int height;

  /** The padded. */
  public boolean padded;

  /** The width. */
  public Object width;

  /** The value. */
  private int value;

  /** The value2. */
  private int value2;

  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public ImageSize(int value, int value2, boolean flag) {
    this.value = value;
    this.value2 = value2;
    this.flag = flag;
  }

  /** The value3. */
  private int value3;

  /**
   * Constructor.
   */
  public ImageSize(int value, int value2, boolean flag, int value3) {
    this.value = value;
    this.value2 = value2;
    this.flag = flag;
    this.value3 = value3;
  }

  /**
   * Cleanup.
   */
  public static void cleanup() {
  }

  /**
   * Open stream.
   */
  public static InputStream openStream(URL uRL, boolean flag) {
    return null;
  }
}

package ro.dalvetec.ecss.images;

/**
 * The image size.
 */
public class ImageSize {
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
}

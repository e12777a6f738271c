package ro.dalvetec.exml.workspace.api.images.handlers;

/**
 * The image layout information.
 */
public class ImageLayoutInformation {
  /** The value. */
  private int value;
  /** The value2. */
  private int value2;
  /** The value3. */
  private int value3;
  /** The value4. */
  private int value4;
  /** The ascend. */
  private int ascend;

  /**
   * Constructor.
   * @param value The value.
   * @param value2 The value2.
   * @param value3 The value3.
   * @param value4 The value4.
   */
  public ImageLayoutInformation(int value, int value2, int value3, int value4) {
    this.value = value;
    this.value2 = value2;
    this.value3 = value3;
    this.value4 = value4;
  }

  /** The width. */
  public int width;

  /** The height. */
  public int height;

  /**
   * Get ascend.
   * @return The ascend.
   */
  public int getAscend() {
    return ascend;
  }
}

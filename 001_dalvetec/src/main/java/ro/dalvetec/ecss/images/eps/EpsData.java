package ro.dalvetec.ecss.images.eps;

/**
 * The EPS image data. 
 */
public class EpsData {
  /**
   * The EPS image as bytes.
   */
  private byte[] bytes;
  /**
   * The TIFF from the EPS is complete (header + content).
   */
  private boolean complete;

  /**
   * @param bytes The EPS image bytes.
   * @param complete TIFF from the EPS image.
   */
  public EpsData(byte[] bytes, boolean complete) {
    // The array is stored as given, not copied, so later changes by the caller show through
    // getBytes.
    this.bytes = bytes;
    this.complete = complete;
  }

  /**
   * Returns the EPS image.
   * @return The EPS image bytes.
   */
  public byte[] getBytes() {
    return bytes;
  }

  /**
   * Check if content is complete.
   * @return true TIFF from EPS image is complete.
   */
  public boolean isComplete() {
    return complete;
  }
}

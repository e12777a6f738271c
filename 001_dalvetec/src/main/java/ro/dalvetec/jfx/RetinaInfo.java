package ro.dalvetec.jfx;

/**
 * The high resolution display settings the JavaFX components are created with.
 */
public class RetinaInfo {

  /** How high resolution is supported: 0 none, 1 by scaling. */
  private final int hiDpiSupportType;
  /** The scaling factor of the display. */
  private final float scalingFactor;

  /**
   * @param hiDpiSupportType How high resolution is supported: 0 none, 1 by scaling.
   * @param scalingFactor The scaling factor of the display.
   */
  public RetinaInfo(int hiDpiSupportType, float scalingFactor) {
    this.hiDpiSupportType = hiDpiSupportType;
    this.scalingFactor = scalingFactor;
  }

  /** @return How high resolution is supported: 0 none, 1 by scaling. */
  public int getHiDpiSupportType() {
    return hiDpiSupportType;
  }

  /** @return The scaling factor of the display. */
  public float getScalingFactor() {
    return scalingFactor;
  }
}

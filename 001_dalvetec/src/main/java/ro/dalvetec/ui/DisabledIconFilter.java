package ro.dalvetec.ui;

import java.awt.image.RGBImageFilter;

/**
 * Makes the disabled form of images: gray, lighter and partly transparent.
 */
public class DisabledIconFilter extends RGBImageFilter {

  /** The opacity kept, from 0 to 1. */
  private final double opacity;
  /** How much lighter, in percent. */
  private final int brighter;

  /**
   * @param opacity  The opacity kept, from 0 to 1.
   * @param brighter How much lighter, in percent (0 to 100).
   */
  public DisabledIconFilter(double opacity, int brighter) {
    this.opacity = Math.max(0, Math.min(1, opacity));
    this.brighter = Math.max(0, Math.min(100, brighter));
    canFilterIndexColorModel = true;
  }

  @Override
  public int filterRGB(int x, int y, int rgb) {
    int a = (rgb >>> 24) & 0xff;
    int r = (rgb >> 16) & 0xff;
    int g = (rgb >> 8) & 0xff;
    int b = rgb & 0xff;
    int gray = (int) (0.30 * r + 0.59 * g + 0.11 * b);
    gray = 255 - (255 - gray) * (100 - brighter) / 100;
    int alpha = (int) (a * opacity);
    return (alpha << 24) | (gray << 16) | (gray << 8) | gray;
  }
}

package ro.dalvetec.ui.hidpi;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * Finds the scaling of the screen where a window is shown.
 */
public class ScalingUtil {

  /** The scaling applied, 1 until {@link #applyScaling(Rectangle)} finds another one. */
  private static volatile float scale = 1f;

  /**
   * Private constructor, static access only.
   */
  private ScalingUtil() {
  }

  /**
   * Takes the scaling of the screen showing most of a rectangle (in device pixels); nothing is
   * done without screens or when no screen shows the rectangle.
   *
   * @param deviceBounds The rectangle, in device pixels.
   * @return The scaling applied.
   */
  public static float applyScaling(Rectangle deviceBounds) {
    if (deviceBounds == null || GraphicsEnvironment.isHeadless()) {
      return scale;
    }
    long best = 0;
    for (GraphicsDevice device
        : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
      GraphicsConfiguration gc = device.getDefaultConfiguration();
      AffineTransform t = gc.getDefaultTransform();
      Rectangle b = gc.getBounds();
      Rectangle deviceScreen = new Rectangle(b.x, b.y, (int) (b.width * t.getScaleX()),
          (int) (b.height * t.getScaleY()));
      Rectangle common = deviceScreen.intersection(deviceBounds);
      long area = common.isEmpty() ? 0 : (long) common.width * common.height;
      if (area > best) {
        best = area;
        scale = (float) t.getScaleX();
      }
    }
    return scale;
  }

  /**
   * @return The scaling applied.
   */
  public static float getScale() {
    return scale;
  }
}

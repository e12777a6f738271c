package ro.dalvetec.ecss.layout;

import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the custom mouse cursors of the Author page from images.
 */
public class CursorUtil {
  /** The logger. */
  private static final Logger logger = LoggerFactory.getLogger(CursorUtil.class.getName());

  /**
   * No instances.
   */
  private CursorUtil() {
  }

  /**
   * Creates a cursor from an image, with its hot spot at the given point of the image.
   *
   * @param cursorName The name of the cursor (used by the accessibility tools).
   * @param hotSpotX The x of the hot spot in the image.
   * @param hotSpotY The y of the hot spot in the image.
   * @param fallbackCursor The cursor given back when the platform cannot make a custom cursor
   *     (no display, no custom cursors, an image it refuses).
   * @param image The image of the cursor.
   * @return The custom cursor, or the fallback cursor when it cannot be made.
   */
  public static Cursor createCustomCursor(String cursorName, int hotSpotX, int hotSpotY,
      Cursor fallbackCursor, Image image) {
    Cursor cursor = fallbackCursor;
    if (image != null && !GraphicsEnvironment.isHeadless()) {
      try {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // A toolkit that has no custom cursors answers a 0x0 best size.
        java.awt.Dimension bestSize = toolkit.getBestCursorSize(
            image.getWidth(null), image.getHeight(null));
        if (bestSize.width > 0 && bestSize.height > 0) {
          // The hot spot must lie inside the cursor the toolkit makes.
          Point hotSpot = new Point(
              Math.max(0, Math.min(hotSpotX, bestSize.width - 1)),
              Math.max(0, Math.min(hotSpotY, bestSize.height - 1)));
          cursor = toolkit.createCustomCursor(image, hotSpot, cursorName);
        }
      } catch (RuntimeException e) {
        logger.warn(e.getMessage(), e);
      }
    }
    return cursor;
  }
}

package ro.dalvetec.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ro.dalvetec.ui.hidpi.RetinaDetector;

/**
 * Picks the file of an image that suits the display: for a scaled display the variant with the
 * scale suffix ("Open16@2x.png" for "Open16.png") when it exists, else the image itself.
 */
public class ImageNameUtil {

  /**
   * Paths already resolved, by requested path and flags.
   */
  private static final Map<String, String> resolved = new ConcurrentHashMap<>();

  /**
   * Private constructor, static access only.
   */
  private ImageNameUtil() {
  }

  /**
   * Formats a scale factor the way image names carry it: "2" for 2.0, "1.5" for 1.5.
   *
   * @param scale The scale.
   * @return The text of the scale.
   */
  public static String formatScale(float scale) {
    if (scale == (int) scale) {
      return Integer.toString((int) scale);
    }
    return Float.toString(scale);
  }

  /**
   * Forgets the resolved paths, after the scale of the display changed.
   */
  public static void refresh() {
    resolved.clear();
  }

  /**
   * Resolves the image file to load for a path.
   *
   * @param path The image path.
   * @param alternateIcon0 <code>true</code> to also consider "alternate0" versions.
   * @param dpiSuffix <code>true</code> to consider the version with the @Nx suffix of the display.
   * @return The path of the variant that exists, else the path itself.
   */
  public static String resolveImagePath(String path, boolean alternateIcon0, boolean dpiSuffix) {
    if (path == null || !dpiSuffix) {
      return path;
    }
    String key = path + '|' + alternateIcon0;
    String result = resolved.get(key);
    if (result == null) {
      result = path;
      float scale = RetinaDetector.getInstance().getIconScalingFactor();
      if (scale > 1) {
        String scaled = withSuffix(path, "@" + formatScale(scale) + "x");
        if (scaled != null && ImageNameUtil.class.getResource(scaled) != null) {
          result = scaled;
        }
      }
      resolved.put(key, result);
    }
    return result;
  }

  /**
   * Gets the path of the image file to show for a path (used in HTML that shows the image).
   *
   * @param path The image path.
   * @param alternateIcon0 <code>true</code> to also consider "alternate0" versions.
   * @param dpiSuffix <code>true</code> to consider the version with the @Nx suffix of the display.
   * @return The path of the variant that exists, else the path itself.
   */
  public static String getImagePath(String path, boolean alternateIcon0, boolean dpiSuffix) {
    return resolveImagePath(path, alternateIcon0, dpiSuffix);
  }

  /**
   * Inserts a suffix before the extension of a path.
   */
  private static String withSuffix(String path, String suffix) {
    int dot = path.lastIndexOf('.');
    if (dot <= path.lastIndexOf('/')) {
      return null;
    }
    return path.substring(0, dot) + suffix + path.substring(dot);
  }
}

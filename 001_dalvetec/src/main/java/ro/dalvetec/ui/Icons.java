package ro.dalvetec.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared cache of the application's icons, addressed by their image path (for example
 * "/images/Open16.png"). Images are loaded through {@link IconLoader}; an image that cannot be
 * found gets a plain generated icon of the size its name tells, so callers always get an icon.
 */
public class Icons {

  /**
   * Logger for this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(Icons.class.getName());

  /**
   * Icons already loaded, by path.
   */
  private static final Map<String, ImageIcon> cache = new ConcurrentHashMap<>();

  /**
   * The size written at the end of an image name, as in "Open16.png".
   */
  private static final Pattern SIZE_IN_NAME = Pattern.compile("(\\d+)(@[\\d.]+x)?\\.\\w+$");

  /**
   * Icon of an opened folder of a project.
   */
  public static final ImageIcon EXT_FOLDER_OPENED_PROJECT = getIcon("/images/FolderOpened16.png");

  /**
   * Icon of a closed folder of a project.
   */
  public static final ImageIcon EXT_FOLDER_CLOSED_PROJECT = getIcon("/images/Folder16.png");

  /**
   * Private constructor, static access only.
   */
  private Icons() {
  }

  /**
   * Gets the icon of an image path, loaded once and then shared.
   *
   * @param path The image path, a class path resource or a URL.
   * @return The icon, a generated plain one if the image cannot be loaded. Never <code>null</code>.
   */
  public static ImageIcon getIcon(String path) {
    return getIcon(path, true, true, true, true);
  }

  /**
   * Gets the icon of an image path.
   *
   * @param path The image path, a class path resource or a URL.
   * @param alternateIcon0 <code>true</code> to also consider the "alternate0" versions.
   * @param dpiSuffix <code>true</code> to also consider the versions with an @Nx suffix.
   * @param changeBrightness <code>true</code> to adjust the brightness for the current theme.
   * @param cache <code>true</code> to keep the icon and share it with the next callers.
   * @return The icon, a generated plain one if the image cannot be loaded. Never <code>null</code>.
   */
  public static ImageIcon getIcon(String path, boolean alternateIcon0, boolean dpiSuffix,
      boolean changeBrightness, boolean cache) {
    String key = path + '|' + alternateIcon0 + dpiSuffix + changeBrightness;
    ImageIcon icon = cache ? Icons.cache.get(key) : null;
    if (icon == null) {
      icon = load(path, alternateIcon0, dpiSuffix, changeBrightness);
      if (cache) {
        Icons.cache.put(key, icon);
      }
    }
    return icon;
  }

  /**
   * Gets an animated icon (a GIF whose frames Swing plays), not decoded to a still image.
   *
   * @param path The image path.
   * @return The animated icon, a generated plain one if the image cannot be found.
   */
  public static ImageIcon getIconAnimated(String path) {
    URL url = path == null ? null : Icons.class.getResource(path);
    if (url != null) {
      return new ImageIcon(Toolkit.getDefaultToolkit().createImage(url), path);
    }
    return getIcon(path);
  }

  /**
   * Loads an icon, falling back to a generated one.
   */
  private static ImageIcon load(String path, boolean alternateIcon0, boolean dpiSuffix,
      boolean changeBrightness) {
    ImageIcon icon = null;
    if (path != null && path.length() > 0) {
      try {
        icon = IconLoader.createIcon(path, alternateIcon0, dpiSuffix, changeBrightness);
      } catch (RuntimeException e) {
        logger.debug("Cannot load icon " + path, e);
      }
    }
    if (icon == null) {
      icon = createPlaceholder(path);
    }
    return icon;
  }

  /**
   * Creates a plain icon standing for an image that cannot be loaded, of the size the image name
   * tells (16 when it tells none).
   *
   * @param path The image path.
   * @return The generated icon.
   */
  static ImageIcon createPlaceholder(String path) {
    int size = 16;
    if (path != null) {
      Matcher m = SIZE_IN_NAME.matcher(path);
      if (m.find()) {
        try {
          int s = Integer.parseInt(m.group(1));
          if (s > 0 && s <= 256) {
            size = s;
          }
        } catch (NumberFormatException e) {
          // Keep the default size.
        }
      }
    }
    BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
    if (path == null || !path.contains("Empty")) {
      Graphics2D g = image.createGraphics();
      g.setColor(Color.GRAY);
      g.drawRect(size / 4, size / 4, size / 2 - 1, size / 2 - 1);
      g.dispose();
    }
    return new ImageIcon(image, path);
  }
}

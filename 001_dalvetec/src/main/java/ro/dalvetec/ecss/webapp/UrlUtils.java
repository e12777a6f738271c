package ro.dalvetec.ecss.webapp;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.view.graphics.Dimension;

/**
 * URL and number helpers of the web author's renderer: tells local and framework resources apart,
 * reads image sizes and formats CSS numbers.
 */
public class UrlUtils {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(UrlUtils.class.getName());

  /**
   * Formats a number for CSS: at most two decimals, no trailing zeros, a dot as separator.
   *
   * @param value The number, may be <code>null</code>.
   * @return The formatted number, "0" for <code>null</code>.
   */
  public static String formatNumber(Float value) {
    if (value == null) {
      return "0";
    }
    return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value.doubleValue());
  }

  /**
   * Reads the size of an image.
   *
   * @param location The image's URL.
   * @return The size, or <code>null</code> when the image cannot be read.
   */
  public static Dimension readImageDimension(String location) {
    if (location == null) {
      return null;
    }
    try (InputStream in = new URL(location).openStream()) {
      BufferedImage image = ImageIO.read(in);
      return image != null ? new Dimension(image.getWidth(), image.getHeight()) : null;
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  /**
   * Reads the size of an image.
   *
   * @param location The image's URL.
   * @return The size, or <code>null</code> when the image cannot be read.
   */
  public static Dimension getImageDimension(String location) {
    return readImageDimension(location);
  }

  /**
   * @param location A location.
   * @return <code>true</code> if it points inside a framework (the document type's folder).
   */
  public static boolean isFrameworkResource(String location) {
    return location != null && (location.contains("${framework}") || location.contains("${frameworks}")
        || location.contains("/frameworks/"));
  }

  /**
   * @param url A URL.
   * @return <code>true</code> if the server reads it from its own file system or class path.
   */
  public static boolean isLocalResource(URL url) {
    if (url == null) {
      return false;
    }
    String protocol = url.getProtocol();
    return "file".equals(protocol) || "jar".equals(protocol) || "classpath".equals(protocol);
  }


}

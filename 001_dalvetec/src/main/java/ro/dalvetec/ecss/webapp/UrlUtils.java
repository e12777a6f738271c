package ro.dalvetec.ecss.webapp;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.exml.view.graphics.Dimension;

/**
 * URL and number helpers of the web author's renderer: resolves the URLs of images, rewrites them
 * for the browser, reads image sizes and formats CSS numbers.
 */
public class UrlUtils {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(UrlUtils.class.getName());

  /** The path through which the browser loads an image of the server. */
  private static final String IMAGE_LOAD_PATH = "../rest/v28.0.0/load/image/?url=";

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

  /**
   * Resolves a URL given in the CSS.
   *
   * @param href The URL as written.
   * @param base The base URL of the CSS, or <code>null</code> to use the node's XML base.
   * @param node The node the URL is rendered for, may be <code>null</code>.
   * @param authorAccess The access to the document, not used.
   * @return The resolved URL, or <code>null</code> when it cannot be resolved.
   */
  public static URL resolveUrl(String href, String base, AuthorParentNode node, AuthorAccess authorAccess) {
    if (href == null) {
      return null;
    }
    try {
      if (base != null) {
        return new URL(new URL(base), href);
      }
      URL nodeBase = node != null ? node.getXMLBaseURL() : null;
      return nodeBase != null ? new URL(nodeBase, href) : new URL(href);
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  /**
   * Gives the URL through which the browser loads a resource: web URLs as they are, the others
   * through the server.
   *
   * @param url The resource's URL.
   * @param documentId The ID of the edited document, may be <code>null</code>.
   * @param authorAccess The access to the document, not used.
   * @return The URL for the browser, or <code>null</code> for a <code>null</code> URL.
   */
  public static String toClientUrl(URL url, String documentId, AuthorAccess authorAccess) {
    if (url == null) {
      return null;
    }
    String protocol = url.getProtocol();
    if ("http".equals(protocol) || "https".equals(protocol) || "data".equals(protocol)) {
      return url.toExternalForm();
    }
    String clientUrl = IMAGE_LOAD_PATH + URLUtil.encodeURIComponent(url.toExternalForm());
    if (documentId != null) {
      clientUrl += "&id=" + URLUtil.encodeURIComponent(documentId);
    }
    return clientUrl;
  }
}

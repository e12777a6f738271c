package ro.dalvetec.ecss.webapp;

import java.net.URL;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.exml.view.graphics.Dimension;

/**
 * The url utils.
 */
public class UrlUtils {
  /**
   * Format number.
   */
  public static Object formatNumber(Float floatValue) {
    return null;
  }

  /**
   * Gets the image dimension.
   */
  public static Dimension getImageDimension(String text) {
    return null;
  }

  /**
   * Tells if framework resource.
   */
  public static boolean isFrameworkResource(String text) {
    return false;
  }

  /**
   * Tells if local resource.
   */
  public static boolean isLocalResource(URL uRL) {
    return false;
  }

  /**
   * Read image dimension.
   */
  public static Dimension readImageDimension(String text) {
    return null;
  }

  /**
   * Resolve url.
   */
  public static URL resolveUrl(String text, String text2, AuthorParentNode authorParentNode, AuthorAccess authorAccess) {
    return null;
  }

  /**
   * To client url.
   */
  public static String toClientUrl(URL uRL, String text, AuthorAccess authorAccess) {
    return null;
  }
}

package ro.dalvetec.ecss.imagemap;

import ro.dalvetec.ecss.author.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;

/**
 * The image map util.
 */
public class ImageMapUtil {
  /**
   * Gets the font of node size.
   */
  public static String getFontOfNodeSize(AuthorAccess authorAccess, AuthorElementBaseInterface authorElementBaseInterface) {
    return null;
  }
}

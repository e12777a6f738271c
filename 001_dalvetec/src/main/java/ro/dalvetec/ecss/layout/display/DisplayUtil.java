package ro.dalvetec.ecss.layout.display;

import ro.dalvetec.ecss.css.CssStyleModel;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * The display util.
 */
public class DisplayUtil {
  /**
   * Tells if inline.
   */
  public static boolean isInline(AuthorParentNode authorParentNode, CssStyleModel cssStyleModel) {
    return false;
  }
}

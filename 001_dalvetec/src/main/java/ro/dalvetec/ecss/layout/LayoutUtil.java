package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The layout util.
 */
public class LayoutUtil {
  /**
   * Tells if inline.
   */
  public static boolean isInline(ContainerNode containerNode, CssStyleTree cssStyleTree) {
    return false;
  }

  /**
   * Tells if strippable.
   */
  public boolean isStrippable(ContainerNode containerNode, CssStyleTree cssStyleTree) {
    return false;
  }
}

package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.css.CssStyleTree;

/**
 * The node display util.
 */
public class NodeDisplayUtil {
  /**
   * Tells if rendered inline.
   */
  public static boolean isRenderedInline(CssStyleTree cssStyleTree, int value, ContainerNode containerNode) {
    return false;
  }
}

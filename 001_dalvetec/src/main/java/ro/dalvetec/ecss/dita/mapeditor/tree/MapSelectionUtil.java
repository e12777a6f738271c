package ro.dalvetec.ecss.dita.mapeditor.tree;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The map selection util.
 */
public class MapSelectionUtil {
  /**
   * Tells if share point node.
   */
  public static boolean isSharePointNode(AuthorElement authorElement, Object value) {
    return false;
  }
}

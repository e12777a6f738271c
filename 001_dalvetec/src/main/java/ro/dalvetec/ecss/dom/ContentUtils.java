package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.edit.EditController;

/**
 * The content utils.
 */
public class ContentUtils {
  /**
   * Gets the edit info.
   */
  public static Object getEditInfo(EditController editController, Object value, int value2) {
    return null;
  }

  /**
   * Tells if fixed structure.
   */
  public boolean isFixedStructure(CssStyleTree cssStyleTree, int value, ContainerNode containerNode) {
    return false;
  }
}

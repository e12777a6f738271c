package ro.dalvetec.ui.tree;

/**
 * The tree util.
 */
public class TreeUtil {

  /**
   * Private constructor, static access only.
   */
  private TreeUtil() {
  }
}

package ro.dalvetec.ui.tree;

/**
 * The tree utils.
 */
public class TreeUtils {

  /**
   * Private constructor, static access only.
   */
  private TreeUtils() {
  }
}

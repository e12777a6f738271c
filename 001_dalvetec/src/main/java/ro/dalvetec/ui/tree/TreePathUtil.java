package ro.dalvetec.ui.tree;

/**
 * The tree path util.
 */
public class TreePathUtil {

  /**
   * Private constructor, static access only.
   */
  private TreePathUtil() {
  }
}

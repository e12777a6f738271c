package ro.dalvetec.ui.treetable;

/**
 * The tree table util.
 */
public class TreeTableUtil {

  /**
   * Private constructor, static access only.
   */
  private TreeTableUtil() {
  }
}

package ro.dalvetec.ui.tree;

/**
 * The tree expansion util.
 */
public class TreeExpansionUtil {

  /**
   * Private constructor, static access only.
   */
  private TreeExpansionUtil() {
  }
}

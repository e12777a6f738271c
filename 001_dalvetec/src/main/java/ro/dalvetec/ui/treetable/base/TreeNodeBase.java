package ro.dalvetec.ui.treetable.base;

/**
 * The tree node base.
 */
public class TreeNodeBase {

  /**
   * Private constructor, static access only.
   */
  private TreeNodeBase() {
  }
}

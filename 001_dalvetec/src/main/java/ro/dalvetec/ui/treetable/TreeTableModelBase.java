package ro.dalvetec.ui.treetable;

/**
 * The base of the tree table models of a fixed root.
 */
public abstract class TreeTableModelBase extends AbstractTreeTableModel {

  /**
   * @param root The root.
   */
  protected TreeTableModelBase(Object root) {
    super(root);
  }
}

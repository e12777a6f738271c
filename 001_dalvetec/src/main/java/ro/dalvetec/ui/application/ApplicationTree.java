package ro.dalvetec.ui.application;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * The tree of the application.
 */
public class ApplicationTree extends JTree {

  /**
   * A tree of the default sample model.
   */
  public ApplicationTree() {
    super();
  }

  /**
   * @param model The model.
   */
  public ApplicationTree(TreeModel model) {
    super(model);
  }
}

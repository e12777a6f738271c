package ro.dalvetec.ui.tree.actions;

import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.FileStatusProviderHandler;
import ro.dalvetec.ui.tree.TreeComponent;
import ro.dalvetec.ui.tree.TreeUndoSupport;

/**
 * Moves the selected node of a tree in a direction.
 */
public class TreeNodeAction extends DirectionalMoveAction {

  /**
   * Constructor.
   *
   * @param translator  The translator.
   * @param nameKey     The key of the name.
   * @param tree        The tree.
   * @param handler     Tells whether the file may be changed.
   * @param undoSupport Undoes the changes of the tree.
   * @param mode        The move (as the tree model defines it).
   */
  public TreeNodeAction(Translator translator, String nameKey, TreeComponent tree,
      FileStatusProviderHandler handler, TreeUndoSupport undoSupport, int mode) {
    super(translator, nameKey, tree, handler, undoSupport, (short) mode);
  }
}

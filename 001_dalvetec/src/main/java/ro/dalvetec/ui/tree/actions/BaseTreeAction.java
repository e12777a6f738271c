package ro.dalvetec.ui.tree.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.FileStatusProviderHandler;
import ro.dalvetec.ui.tree.TreeComponent;
import ro.dalvetec.ui.tree.TreeUndoSupport;

/**
 * An action on the node selected in a tree, whose model can move nodes.
 */
public abstract class BaseTreeAction extends AbstractAction {

  /** The translator of the application. */
  protected static final Translator defaultTranslator = I18nSupport.getTranslator();

  /**
   * A tree model that can move nodes among their siblings.
   */
  public interface MovableTreeModel extends TreeModel {
    /**
     * @param node A node.
     * @param mode The move (as up or down).
     * @return The node where it is now, null if it was not moved.
     */
    Object moveNode(Object node, short mode);

    /**
     * @param node  A node.
     * @param mode  The move.
     * @param count How many moves were done before.
     * @return <code>true</code> if the node can be moved.
     */
    boolean canMoveNode(Object node, short mode, int count);

    /**
     * @param node A node.
     * @return The nodes from the root to it.
     */
    Object[] getPathToRoot(Object node);
  }

  /** The tree. */
  protected final TreeComponent tree;
  /** The model of the tree, when it can move nodes (null otherwise). */
  protected MovableTreeModel treeModel;
  /** Tells whether the file may be changed, may be null. */
  protected final FileStatusProviderHandler fileStatusProviderHandler;
  /** Undoes the changes of the tree. */
  protected final TreeUndoSupport undoSupport;
  /** The name of the property changed, may be null. */
  protected final String propertyName;

  /**
   * Constructor.
   *
   * @param translator  The translator of the name.
   * @param nameKey     The key of the name.
   * @param tree        The tree.
   * @param handler     Tells whether the file may be changed, may be null.
   * @param undoSupport Undoes the changes of the tree.
   */
  protected BaseTreeAction(Translator translator, String nameKey, TreeComponent tree,
      FileStatusProviderHandler handler, TreeUndoSupport undoSupport) {
    this(translator, nameKey, null, tree, handler, undoSupport);
  }

  /**
   * Constructor.
   *
   * @param translator   The translator of the name.
   * @param nameKey      The key of the name.
   * @param propertyName The name of the property changed, may be null.
   * @param tree         The tree.
   * @param handler      Tells whether the file may be changed, may be null.
   * @param undoSupport  Undoes the changes of the tree.
   */
  protected BaseTreeAction(Translator translator, String nameKey, String propertyName,
      TreeComponent tree, FileStatusProviderHandler handler, TreeUndoSupport undoSupport) {
    super(translator != null && nameKey != null ? translator.getString(nameKey) : nameKey);
    this.propertyName = propertyName;
    this.tree = tree;
    this.fileStatusProviderHandler = handler;
    this.undoSupport = undoSupport;
    TreeModel m = tree == null ? null : tree.getModel();
    this.treeModel = m instanceof MovableTreeModel ? (MovableTreeModel) m : null;
  }

  /**
   * @param path The selected path, may be null.
   */
  protected abstract void performAction(TreePath path);

  /**
   * Enables or disables the action for a path.
   *
   * @param path           The selected path, may be null.
   * @param isReadOnlyMode <code>true</code> if the file may not be changed.
   */
  public abstract void updateEnabled(TreePath path, boolean isReadOnlyMode);

  /**
   * Selects a path and shows it.
   *
   * @param path The path.
   */
  protected void selectPath(TreePath path) {
    tree.setSelectionPath(path);
    tree.scrollPathToVisible(path);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (fileStatusProviderHandler != null && fileStatusProviderHandler.isReadOnlyMode()) {
      return;
    }
    TreeModel m = tree.getModel();
    treeModel = m instanceof MovableTreeModel ? (MovableTreeModel) m : null;
    performAction(tree.getSelectionPath());
  }
}

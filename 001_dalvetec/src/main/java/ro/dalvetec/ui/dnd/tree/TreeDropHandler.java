package ro.dalvetec.ui.dnd.tree;

import java.util.List;

import javax.swing.tree.TreePath;

/**
 * Handles the drops on a tree: the nodes of the tree itself, or items and strings from
 * elsewhere.
 */
public interface TreeDropHandler {

  /**
   * Decides the action of a drop.
   *
   * @param destinationPath The path dropped on.
   * @param sourcePaths     The paths dragged.
   * @param actionFromRow   The action asked for (as {@link java.awt.dnd.DnDConstants}).
   * @param cursorLocation  Where the cursor is on the row (before, on or after).
   * @param isControlDrop   <code>true</code> if the copy key is pressed.
   * @return The action, 0 if the drop is refused.
   */
  int computeDropAction(TreePath destinationPath, TreePath[] sourcePaths, int actionFromRow,
      int cursorLocation, boolean isControlDrop);

  /**
   * @return <code>true</code> if the nodes dropped are copied rather than moved.
   */
  boolean isCopyOnDrop();

  /**
   * Copies nodes.
   *
   * @param dropPath  The path dropped on.
   * @param dragPaths The paths (or nodes) dragged.
   * @param before    <code>true</code> to put them before the path, false after it.
   */
  void copyNodes(TreePath dropPath, Object[] dragPaths, boolean before);

  /**
   * Moves nodes.
   *
   * @param dropPath  The path dropped on.
   * @param dragPaths The paths (or nodes) dragged.
   * @param before    <code>true</code> to put them before the path, false after it.
   */
  void moveNodes(TreePath dropPath, Object[] dragPaths, boolean before);

  /**
   * Drops items from another component.
   *
   * @param action    The action.
   * @param items     The items.
   * @param dropPath  The path dropped on.
   * @param before    <code>true</code> to put them before the path.
   * @return The action done, 0 if none.
   */
  int dropItems(int action, List items, TreePath dropPath, boolean before);

  /**
   * Drops strings (as paths of another tree).
   *
   * @param action   The action.
   * @param strings  The strings.
   * @param dropPath The path dropped on.
   * @param before   <code>true</code> to put them before the path.
   * @return The action done, 0 if none.
   */
  int dropStrings(int action, List<String> strings, TreePath dropPath, boolean before);
}

package ro.dalvetec.ui.tree;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The tree utils.
 */
public class TreeUtils {

  /**
   * Private constructor, static access only.
   */
  private TreeUtils() {
  }

  /**
   * Selects the tree path on the row under the point of a mouse event (anywhere along the row),
   * so that a pop-up menu shown for the event acts on it. A path already in the selection keeps the
   * whole selection; a point under no row leaves the selection as it is.
   *
   * @param tree The tree.
   * @param e The mouse event, in the tree's coordinates.
   */
  public static void selectPathAtEvent(JTree tree, MouseEvent e) {
    TreePath path = tree.getClosestPathForLocation(e.getX(), e.getY());
    if (path != null) {
      Rectangle bounds = tree.getPathBounds(path);
      if (bounds != null && e.getY() >= bounds.y && e.getY() < bounds.y + bounds.height
          && !tree.isPathSelected(path)) {
        tree.setSelectionPath(path);
      }
    }
  }
}

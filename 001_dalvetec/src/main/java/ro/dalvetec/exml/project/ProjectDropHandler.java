package ro.dalvetec.exml.project;

import java.awt.dnd.DnDConstants;
import java.util.List;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import java.io.File;

/**
 * The project drop handler.
 */
public class ProjectDropHandler {
  /** The reference as file. */
  private File referenceAsFile;
  /** The object. */
  private Object object;
  /** The project view. */
  private ProjectView projectView;

  /**
   * Constructor.
   * @param referenceAsFile The reference as file.
   * @param object The object.
   */
  public ProjectDropHandler(File referenceAsFile, Object object) {
    this.referenceAsFile = referenceAsFile;
    this.object = object;
  }

  /**
   * Constructor.
   * @param projectView The project view.
   */
  public ProjectDropHandler(ProjectView projectView) {
    this.projectView = projectView;
  }
  /**
   * Tells if the nodes of the source paths can be dropped on a node: not on one of them, nor, for
   * a move, inside one of them.
   * @param node The target node.
   * @param sourcePaths The paths of the dropped nodes.
   * @param value The drop action.
   * @param flag <code>true</code> for a paste.
   * @return <code>true</code> if the nodes can be dropped there.
   */
  public boolean canDrop(Object node, TreePath[] sourcePaths, int value, boolean flag) {
    if (node == null || sourcePaths == null || sourcePaths.length == 0) {
      return false;
    }
    for (TreePath path : sourcePaths) {
      Object source = path.getLastPathComponent();
      if (source == node) {
        return false;
      }
      if (value == DnDConstants.ACTION_MOVE && node instanceof TreeNode) {
        for (TreeNode parent = ((TreeNode) node).getParent(); parent != null; parent = parent.getParent()) {
          if (parent == source) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Drop.
   * @param node The node.
   * @param object The object.
   * @param value The value.
   * @param flag The flag.
   * @return The drop.
   */
  public Object drop(Object node, Object[] object, int value, boolean flag) { /*W6?*/
    // W6 TODO
    return null;
  }

  /**
   * Gives the action of dropping files on a node.
   * @param value The requested drop action.
   * @param data The dropped files.
   * @param node The target node.
   * @param flag <code>true</code> for a paste.
   * @return The requested action, or {@link DnDConstants#ACTION_NONE} when there is no target or
   *     no file.
   */
  public int getFileDropAction(int value, List<File> data, Object node, boolean flag) {
    return node != null && data != null && !data.isEmpty() ? value : DnDConstants.ACTION_NONE;
  }

  /**
   * Drop files.
   * @param node The node.
   * @param object The object.
   * @param index The index.
   */
  public void dropFiles(Object node, Object[] object, int index) {
    // W6 TODO
  }
}

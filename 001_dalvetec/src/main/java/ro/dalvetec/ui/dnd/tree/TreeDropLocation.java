package ro.dalvetec.ui.dnd.tree;

import javax.swing.tree.TreePath;

/**
 * Where a drop goes in a tree: on a path, or between paths.
 */
public class TreeDropLocation {

  /** The path, may be null. */
  private final TreePath path;
  /** <code>true</code> to insert next to the path, <code>false</code> to drop on it. */
  private final boolean insert;

  /**
   * @param path   The path, may be null.
   * @param insert <code>true</code> to insert next to the path, false to drop on it.
   */
  public TreeDropLocation(TreePath path, boolean insert) {
    this.path = path;
    this.insert = insert;
  }

  /**
   * @return The path, may be null.
   */
  public TreePath getPath() {
    return path;
  }

  /**
   * @return <code>true</code> to insert next to the path.
   */
  public boolean isInsert() {
    return insert;
  }
}

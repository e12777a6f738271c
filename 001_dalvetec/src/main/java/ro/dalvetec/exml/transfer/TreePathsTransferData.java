package ro.dalvetec.exml.transfer;

import javax.swing.tree.TreePath;

/**
 * Tree nodes put on the clipboard inside the application: their paths, and whether they were
 * copied (the paste copies them) or cut (the paste moves them).
 */
public class TreePathsTransferData {

  /** The paths of the nodes. */
  private final TreePath[] paths;
  /** <code>true</code> for a copy, <code>false</code> for a cut. */
  private final boolean copy;

  /**
   * @param paths The paths of the nodes.
   * @param copy <code>true</code> for a copy, <code>false</code> for a cut.
   */
  public TreePathsTransferData(TreePath[] paths, boolean copy) {
    this.paths = paths != null ? paths.clone() : new TreePath[0];
    this.copy = copy;
  }

  /**
   * @return The paths of the nodes.
   */
  public TreePath[] getPaths() {
    return paths.clone();
  }

  /**
   * @return <code>true</code> for a copy, <code>false</code> for a cut.
   */
  public boolean isCopy() {
    return copy;
  }
}

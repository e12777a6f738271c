package ro.dalvetec.ui.tree;

import javax.swing.tree.TreePath;

import ro.dalvetec.ui.treetable.TreeTableUtil;

/**
 * Utilities for tree paths.
 */
public class TreePathUtil {

  /**
   * Private constructor, static access only.
   */
  private TreePathUtil() {
  }

  /**
   * @param paths Paths, may be null.
   * @return The paths not under another one of them, in their order; null for null.
   */
  public static TreePath[] removeNestedPaths(TreePath[] paths) {
    return TreeTableUtil.removeNestedPaths(paths);
  }
}

package ro.dalvetec.ui.tree;

import javax.swing.tree.TreePath;

import ro.dalvetec.find.filter.StringMatcher;

/**
 * Decides which paths of a {@link FilterTree} match a filter.
 */
public interface TreePathFilter {

  /**
   * @param path    The path of a leaf.
   * @param matcher Matches the filter text.
   * @return <code>true</code> if the leaf is shown.
   */
  boolean accept(TreePath path, StringMatcher matcher);
}

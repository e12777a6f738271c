package ro.dalvetec.ui.treetable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Expands and collapses the nodes of tree tables.
 */
public class TreeTableUtil {

  /**
   * Private constructor, static access only.
   */
  private TreeTableUtil() {
  }

  /**
   * Finds the tree of a tree table: the tree of an {@link ApplicationTreeTable}, otherwise the
   * tree rendering the tree column.
   *
   * @param table The table.
   * @return The tree, null if none is found.
   */
  public static TreeTableTree getTree(JTable table) {
    if (table instanceof ApplicationTreeTable) {
      return ((ApplicationTreeTable) table).getTree();
    }
    TableCellRenderer r = table.getDefaultRenderer(TreeTableNodeType.class);
    if (r instanceof TreeTableTree) {
      return (TreeTableTree) r;
    }
    for (int c = 0; c < table.getColumnCount(); c++) {
      r = table.getColumnModel().getColumn(c).getCellRenderer();
      if (r instanceof TreeTableTree) {
        return (TreeTableTree) r;
      }
    }
    return null;
  }

  /**
   * Expands all the nodes of a tree table.
   *
   * @param table The table.
   */
  public static void expandAll(JTable table) {
    TreeTableTree tree = getTree(table);
    if (tree == null) {
      return;
    }
    // The rows grow while expanding, so the count is read each time.
    for (int row = 0; row < tree.getRowCount(); row++) {
      TreePath p = tree.getPathForRow(row);
      if (p != null && !tree.getModel().isLeaf(p.getLastPathComponent())) {
        tree.expandPath(p);
      }
    }
  }

  /**
   * Collapses a node and all the nodes under it.
   *
   * @param table The table.
   * @param path  The path of the node.
   */
  public static void collapseSubtree(JTable table, TreePath path) {
    TreeTableTree tree = getTree(table);
    if (tree == null || path == null) {
      return;
    }
    collapseAll(tree, path);
  }

  /**
   * Collapses the paths under a path (the deepest first), then the path.
   *
   * @param tree The tree.
   * @param path The path.
   */
  private static void collapseAll(TreeTableTree tree, TreePath path) {
    TreeModel m = tree.getModel();
    Object node = path.getLastPathComponent();
    for (int i = 0; i < m.getChildCount(node); i++) {
      TreePath child = path.pathByAddingChild(m.getChild(node, i));
      if (tree.isExpanded(child)) {
        collapseAll(tree, child);
      }
    }
    tree.collapsePath(path);
  }

  /**
   * Collapses a node.
   *
   * @param table The table.
   * @param path  The path of the node.
   */
  public static void collapsePath(JTable table, TreePath path) {
    TreeTableTree tree = getTree(table);
    if (tree != null && path != null) {
      tree.collapsePath(path);
    }
  }

  /**
   * Expands the parents of a path, so that it is shown.
   *
   * @param table The table.
   * @param path  The path.
   */
  public static void ensureExpanded(JTable table, TreePath path) {
    TreeTableTree tree = getTree(table);
    if (tree != null && path != null && path.getParentPath() != null) {
      tree.expandPath(path.getParentPath());
    }
  }

  /**
   * Removes the paths under other paths of an array.
   *
   * @param paths The paths, may be null.
   * @return The paths not under another one, in their order; null for null.
   */
  public static TreePath[] removeNestedPaths(TreePath[] paths) {
    if (paths == null) {
      return null;
    }
    List<TreePath> kept = new ArrayList<>();
    for (TreePath p : paths) {
      boolean nested = false;
      for (TreePath other : paths) {
        if (other != p && other != null && p != null && !other.equals(p)
            && other.isDescendant(p)) {
          nested = true;
          break;
        }
      }
      if (!nested && p != null && !kept.contains(p)) {
        kept.add(p);
      }
    }
    return kept.toArray(new TreePath[0]);
  }

  /**
   * @param paths Paths.
   * @return The paths sorted by their length, the shortest first.
   */
  public static TreePath[] sortByDepth(TreePath[] paths) {
    TreePath[] r = paths.clone();
    Arrays.sort(r, Comparator.comparingInt(TreePath::getPathCount));
    return r;
  }

  /**
   * @param tree A tree.
   * @return Its rows count (for the trees that are not {@link TreeTableTree}s).
   */
  static int rows(JTree tree) {
    return tree.getRowCount();
  }
}

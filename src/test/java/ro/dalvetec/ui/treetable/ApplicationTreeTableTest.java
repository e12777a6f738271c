package ro.dalvetec.ui.treetable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The rows of an {@link ApplicationTreeTable} are the rows its tree shows, and its selection is
 * the selection of the tree.
 */
public class ApplicationTreeTableTest {

  /**
   * A tree table model of named nodes with their number of children.
   */
  private static class Model extends AbstractTreeTableModel {
    /**
     * @param root The root.
     */
    Model(DefaultMutableTreeNode root) {
      super(root);
    }

    @Override
    public int getChildCount(Object parent) {
      return ((TreeNode) parent).getChildCount();
    }

    @Override
    public Object getChild(Object parent, int index) {
      return ((TreeNode) parent).getChildAt(index);
    }

    @Override
    public int getColumnCount() {
      return 2;
    }

    @Override
    public String getColumnName(int column) {
      return column == 0 ? "Name" : "Children";
    }

    @Override
    public Object getValueAt(Object node, int column) {
      return column == 0 ? node : ((TreeNode) node).getChildCount();
    }
  }

  /** The root. */
  private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
  /** A folder. */
  private final DefaultMutableTreeNode folder = new DefaultMutableTreeNode("folder");

  /**
   * @return A table of a root with a folder of two files and a file.
   */
  private ApplicationTreeTable table() {
    folder.add(new DefaultMutableTreeNode("a.xml"));
    folder.add(new DefaultMutableTreeNode("b.xml"));
    root.add(folder);
    root.add(new DefaultMutableTreeNode("c.xml"));
    return new ApplicationTreeTable(new Model(root));
  }

  /**
   * Expanding and collapsing the tree adds and removes the rows of the table.
   */
  @Test
  public void rowsFollowTheExpansion() {
    ApplicationTreeTable t = table();
    assertEquals(3, t.getRowCount());
    TreeTableUtil.expandAll(t);
    assertEquals(5, t.getRowCount());
    assertEquals(2, t.getValueAt(1, 1));
    TreeTableUtil.collapseSubtree(t, new TreePath(new Object[] {root, folder}));
    assertEquals(3, t.getRowCount());
    assertTrue(t.isCollapsed(1));
  }

  /**
   * Selecting a row selects its path in the tree.
   */
  @Test
  public void selectionIsTheTreeSelection() {
    ApplicationTreeTable t = table();
    TreeTableUtil.expandAll(t);
    t.getSelectionModel().setSelectionInterval(2, 2);
    TreePath selected = ((javax.swing.JTree) t.getTree()).getSelectionPath();
    assertEquals("a.xml", selected.getLastPathComponent().toString());
  }

  /**
   * The paths under other selected paths are dropped.
   */
  @Test
  public void nestedPathsAreRemoved() {
    TreePath r = new TreePath(new Object[] {"r"});
    TreePath f = r.pathByAddingChild("f");
    TreePath a = f.pathByAddingChild("a");
    TreePath c = r.pathByAddingChild("c");
    assertArrayEquals(new TreePath[] {f, c},
        TreeTableUtil.removeNestedPaths(new TreePath[] {f, a, c}));
  }
}

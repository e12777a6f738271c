package ro.dalvetec.ui.tree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * A pop-up trigger on a tree row selects that row before the menu is shown.
 */
public class TreeUtilsTest {

  /**
   * The row under the point is selected, a selected row keeps the selection, and a point below
   * the rows changes nothing.
   */
  @Test
  public void testSelectPathAtEvent() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("map");
    root.add(new DefaultMutableTreeNode("topic1"));
    root.add(new DefaultMutableTreeNode("topic2"));
    JTree tree = new JTree(root);
    tree.setSize(400, 400);

    Rectangle row2 = tree.getRowBounds(2);
    TreeUtils.selectPathAtEvent(tree, popup(tree, 350, row2.y + 1));
    assertEquals(tree.getPathForRow(2), tree.getSelectionPath());

    tree.setSelectionRows(new int[] {1, 2});
    TreeUtils.selectPathAtEvent(tree, popup(tree, row2.x + 2, row2.y + 1));
    assertArrayEquals(new int[] {1, 2}, tree.getSelectionRows());

    tree.setSelectionRow(0);
    TreeUtils.selectPathAtEvent(tree, popup(tree, 10, row2.y + row2.height + 50));
    TreePath first = tree.getPathForRow(0);
    assertEquals(first, tree.getSelectionPath());
  }

  private static MouseEvent popup(JTree tree, int x, int y) {
    return new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, true);
  }
}

package ro.dalvetec.ui.tree.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoManager;

import org.junit.Test;

import ro.dalvetec.ui.tree.TreeComponent;
import ro.dalvetec.ui.tree.TreeUndoSupport;

/**
 * A {@link DirectionalMoveAction} moves the selected node of a tree through the tree model and
 * selects it where it went.
 */
public class DirectionalMoveActionTest {

  /**
   * A tree model moving nodes among their siblings: mode 1 down, else up.
   */
  private static class Model extends DefaultTreeModel implements BaseTreeAction.MovableTreeModel {
    /**
     * @param root The root.
     */
    Model(DefaultMutableTreeNode root) {
      super(root);
    }

    @Override
    public Object moveNode(Object node, short mode) {
      if (!canMoveNode(node, mode, 0)) {
        return null;
      }
      DefaultMutableTreeNode n = (DefaultMutableTreeNode) node;
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode) n.getParent();
      int index = parent.getIndex(n) + (mode == 1 ? 1 : -1);
      removeNodeFromParent(n);
      insertNodeInto(n, parent, index);
      return n;
    }

    @Override
    public boolean canMoveNode(Object node, short mode, int count) {
      DefaultMutableTreeNode n = (DefaultMutableTreeNode) node;
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode) n.getParent();
      if (parent == null) {
        return false;
      }
      int index = parent.getIndex(n) + (mode == 1 ? 1 : -1);
      return index >= 0 && index < parent.getChildCount();
    }

    @Override
    public Object[] getPathToRoot(Object node) {
      return getPathToRoot((javax.swing.tree.TreeNode) node);
    }
  }

  /**
   * A tree as the actions see it.
   */
  private static class Tree extends JTree implements TreeComponent {
    /**
     * @param model The model.
     */
    Tree(Model model) {
      super(model);
    }
  }

  /**
   * Records the compound edits.
   */
  private static class Undo implements TreeUndoSupport {
    /** The compound edits ended. */
    int ended;

    @Override
    public void setExpandedState(TreePath path, boolean expand) {
    }

    @Override
    public void beginCompoundEdit() {
    }

    @Override
    public void endCompoundEdit() {
      ended++;
    }

    @Override
    public UndoManager getUndoManager() {
      return null;
    }
  }

  /**
   * The selected node goes down one place and stays selected; the last node cannot go down.
   */
  @Test
  public void movesTheSelectedNodeDown() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    MutableTreeNode a = new DefaultMutableTreeNode("a");
    MutableTreeNode b = new DefaultMutableTreeNode("b");
    root.add(a);
    root.add(b);
    Model model = new Model(root);
    Tree tree = new Tree(model);
    Undo undo = new Undo();
    MoveDownAction down = new MoveDownAction(tree, null, undo);
    tree.setSelectionPath(new TreePath(new Object[] {root, a}));
    down.actionPerformed(null);
    assertEquals(b, root.getChildAt(0));
    assertEquals(a, tree.getSelectionPath().getLastPathComponent());
    assertEquals(1, undo.ended);
    down.updateEnabled(tree.getSelectionPath(), false);
    assertFalse(down.isEnabled());
  }
}
